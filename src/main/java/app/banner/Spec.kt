package app.banner

/** One drawing value of a card table's pods (geometry as BoundsSpec, an image frame as ImageSpec). */
interface Spec
