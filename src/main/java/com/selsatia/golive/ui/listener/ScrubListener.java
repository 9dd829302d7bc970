package com.selsatia.golive.ui.listener;

/**
 * Scrubbing through the thumbnails of a stream.
 */
public interface ScrubListener {

    /**
     * How a thumbnail is shown: in the plain strip, or zoomed as the centre view or one of its
     * neighbours.
     */
    enum ScrubType {
        NORMAL(false),
        ZOOM_CENTER(true),
        ZOOM_SIDE(true);

        private final boolean zoom;

        ScrubType(boolean zoom) {
            this.zoom = zoom;
        }

        public boolean isZoom() {
            return zoom;
        }
    }
}
