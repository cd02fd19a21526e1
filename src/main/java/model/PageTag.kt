package model

/** A tag chip of a page detail. */
class PageTag(var id: String? = null, var name: String? = null)
