/*
 * Media kinds a message attachment can be: image, audio or video.
 */
package com.obsarix.persistent.po;

public enum ADMediaType {
  IMAGE, AUDIO, VIDEO;
}
