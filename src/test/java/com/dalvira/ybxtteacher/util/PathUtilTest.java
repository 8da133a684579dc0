package com.dalvira.ybxtteacher.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PathUtilTest {

    /** On first use, before the app's folder exists, the video folder is made with it. */
    @Test
    public void videoFolderIsMadeWithItsParent() {
        assertTrue(new File(PathUtil.getVideoPath()).isDirectory());
    }
}
