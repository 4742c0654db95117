/*
 * Builds streaming URLs for media files under the multimedia root from UrlOption. The file
 * extension picks the media folder, and images also get a width format that fits the device
 * screen. The company key comes from the user object taken at construction.
 */
package com.zenratec.adtag.url;

import android.content.res.Resources;
import android.util.Base64;

import com.zenratec.adtag.model.AdtagUserConnect;
import com.zenratec.util.connection.Url;
import com.zenratec.util.connection.UrlOption;

import java.util.Arrays;

public class UrlMultimedia extends Url {

    private static final String MULTIMEDIA = "multimedia";
    private static final String FOLDER = "folder";
    private static final String FORMAT = "format";
    /**
     * Checked in array order, and the first entry with a matching extension wins; matching runs on
     * the lowercased path, so "A.JPG" falls under images.
     */
    private static final FolderExtension[] FOLDER_EXTENSION = new FolderExtension[]{
            new FolderExtension("images", new String[]{".jpeg", ".jpg", ".png"}),
            new FolderExtension("videos", new String[]{".mp4", ".3gp"}),
            new FolderExtension("audios", new String[]{".mp3"})

    };
    /**
     * Candidate widths in pixels; findBestFormatToUse keeps the largest one that is not wider than
     * the screen.
     */
    private final int[] supportedImageFormats = new int[]{160, 230, 320, 480, 720, 1080};
    private final AdtagUserConnect user;

    public UrlMultimedia() {
        super(UrlOption.getInstance().getUrlRootMultimedia());
        user = AdtagUserConnect.getInstance();
    }

    /**
     * Appends, in order: "streaming", the company key, the media folder, the format for images
     * only, then the given path. An unknown extension gives an empty folder and no format.
     */
    public UrlMultimedia addMedia(String pathMedia) {
        String folder = findFolder(pathMedia);

        addPath("streaming").addPath(user.getCompany().getKey()).addPathParameter(MULTIMEDIA, folder);

        if (folder.equals("images")) {
            addPathParameter(FORMAT, findBestFormatToUse());
        }

        addPathParameter(FOLDER, pathMedia);

        return this;
    }

    /**
     * Uses the system display width. For example, 1000 px gives "720" and 1920 px gives "1080";
     * below 160 px no width qualifies, so "-1" is returned.
     */
    private String findBestFormatToUse() {
        int actualDisplayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        int format = -1;
        Arrays.sort(supportedImageFormats);

        for (int formatImage : supportedImageFormats) {
            if (formatImage <= actualDisplayWidth) {
                format = formatImage;
            }
        }

        return String.valueOf(format);

    }

    @Override
    public String getUrlRootPath() {
        // The root path is held Base64-encoded and is decoded on each call.
        return new String(Base64.decode(super.getUrlRootPath(), Base64.DEFAULT));
    }

    private String findFolder(String path) {
        String pathLowerCase = path.toLowerCase();

        for (int i = 0; i < FOLDER_EXTENSION.length; i++) {
            if (FOLDER_EXTENSION[i].isFile(pathLowerCase)) {
                return FOLDER_EXTENSION[i].getFolder();
            }
        }

        // The empty string means no folder matched, so addMedia skips the format step.
        return "";
    }

    private static class FolderExtension {

        private final String folder;
        private final String[] extensions;

        public FolderExtension(String folder, String[] extensions) {
            this.folder = folder;
            this.extensions = extensions;
        }

        public String getFolder() {
            return folder;
        }

        public String[] getExtensions() {
            return extensions;
        }

        public boolean isFile(String path) {
            for (int i = 0; i < extensions.length; i++) {
                if (path.endsWith(extensions[i])) {
                    return true;
                }
            }

            return false;
        }
    }
}
