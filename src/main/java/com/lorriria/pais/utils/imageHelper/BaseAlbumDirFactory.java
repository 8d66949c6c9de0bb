package com.lorriria.pais.utils.imageHelper;

import android.os.Environment;

import java.io.File;

/**
 * Gives the folder of a photo album: a folder of that name under the shared Pictures folder.
 */
public class BaseAlbumDirFactory {

    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
