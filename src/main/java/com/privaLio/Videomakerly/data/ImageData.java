/*
 * One picked image: the path of its file and an album name.
 */
package com.privaLio.Videomakerly.data;

public class ImageData {
    public String imagePath;
    public String imageAlbum;
}
