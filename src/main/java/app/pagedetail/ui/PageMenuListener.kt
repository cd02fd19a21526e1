package app.pagedetail.ui

/** Listener that MenuAdapter hands down to its nested levels. */
interface PageMenuListener
