/*
 * Stand-in for the image cropper library's CropImageView, which no registry here serves: only the
 * Guidelines setting that AddNoteActivity passes.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** When the crop window's guidelines are drawn. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
