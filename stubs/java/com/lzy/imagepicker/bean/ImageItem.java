/* Stand-in for ImagePicker (com.lzy.imagepicker.bean.ImageItem): one picked image, by file path. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
