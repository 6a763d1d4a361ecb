/*
 * Names the four editing modes: none, doodle, mosaic and clip.
 */
package com.cytetor.imgedit;

public enum EditMode {
    NONE,DOODLE,MOSAIC,CLIP
}
