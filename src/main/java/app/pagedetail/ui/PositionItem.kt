package app.pagedetail.ui

/** A position in a page or category list. */
class PositionItem
