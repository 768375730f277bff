// Plain stand-in for libDynamicPdf.so, the PDF renderer, which is not rebuilt: it renders nothing
// and exists so that BarcodeReader's loader finds and loads it.
