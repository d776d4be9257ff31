/*
 * Maps file extensions to drawable resource ids for type icons and decides which extensions count
 * as editable online. A single lazily created instance is built with double-checked locking on a
 * volatile field; its constructor fills an insertion-ordered map from comma-separated extension
 * groups, whose position in the types array selects the icon. Lookups lowercase the extension and
 * fall back to the unknown icon. The editable list is built on first use from the document,
 * presentation, spreadsheet and text groups only.
 */
package com.brilavia.wallet.utils;

import android.text.TextUtils;

import com.brilavia.library.base.util.LogUtils;
import com.aldalio.global.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CMExtensionUtils {

    /**
     * Volatile so a thread that sees a non-null reference also sees the fully built map from the
     * constructor.
     */
    private static volatile CMExtensionUtils instance ;

    /**
     * The group strings must stay declared above types, because field initializers run in textual
     * order and types copies their values when the instance is created.
     */
    private String doc = "doc,docx,dot,dotx,wps,wpt"; //文档
    private String excel = "xls,xlt,xlsx,xltx,et,ett"; //表格
    private String ppt = "ppt,pptx,pot,potx,pps,dps,dpt"; //ppt
    private String pdf = "pdf"; //pdf
    private String txt = "txt"; //txt
    private String zip = "rar,zip,rar5,cab,lzh,ace,tar,gz,uue,bz2,jar,iso"; //压缩文档
    private String apk = "apk"; //安卓包
    private String ipa = "dmg,ipa,pkg,app"; //苹果包
    private String exe = "exe,msi"; //windows
    private String code = "asp,bat,css,html,htm,java,js,php,json,jquery"; //代码
    private String ps = "psd,pdd,psdt,psb"; //ps文档
    private String vector = "ai,eps,cdr,wmf,svg,sketch";//矢量图
    private String flash = "fla,swf"; //flash动画
    private String _3d = "dwg,dws,dwt,dxf,3ds,max,obj,3dm,prt,asm,drw,catpart,stp,igs,x-t,x-b,slprt,sldasm,slddrw,stl,iges,ma,mb,fbx,lws,lwo"; // 3d模型
    private String keynote = "key"; //keynote演示文稿
    private String numbers = "numbers"; //苹果电子表文稿
    private String pages = "pages"; //苹果文字处理文稿
    private String xmind = "xmap,xmind,xmt"; //xmind 思维导图
    private String mindManager = "mmap,xmmap,mmp"; //mindManager 思维导图
    private String font = "fon,pfm,ttf,otf,eot,woff"; //字体文件
    private String torrent = "torrent"; //torrent文件
    private String prototype = "rp,mp,fllinto,graffle,vsd,vss,vsw"; //原型图、流程图
    private String btr = "btr"; //btr文件
    private String image = "jbmp,jpg,jpeg,png,tiff,gif,pcx,tga,exif,fpx," +
            "pcd,ufo,raw,wmf,wbmp,webp,bmp,svg"; //图片
    private String video = "avi,mp4,mpg,mpeg,mov,asf,wmv,navi,3gp,rmvb,mkv,flv,f4v,webm,qsv," +
            "vob,ts,mxf,mts,m2ts,rm,m2v,vob"; //视频
    private String music = "mp3,wav,cda,aiff,au,midi,wma,ra,rmx,vaf,ogg,amr,ape,flac,aac,vqf"; //音频

    /**
     * Index order here must match the switch cases in initFileTypeMap: position 0 gets the word
     * icon, 23 the image icon and so on, so a new group needs both an entry here and a matching
     * case.
     */
    private String[] types =
            {doc,
                    excel,
                    ppt,
                    pdf,
                    txt,
                    zip,
                    apk,
                    ipa,
                    exe,
                    code,
                    ps,
                    vector,
                    flash,
                    _3d,
                    keynote,
                    numbers,
                    pages,
                    xmind,
                    mindManager,
                    font,
                    torrent,
                    prototype,
                    btr,
                    image,
                    video,
                    music};

    private List<String> onlinEdits ;

    public static CMExtensionUtils getInstance() {
        if (instance==null) {
            synchronized (CMExtensionUtils.class) {
                if (instance==null) {
                    instance = new CMExtensionUtils();
                }
            }
        }
        return instance;
    }

    private CMExtensionUtils() {
        initFileTypeMap();
    }

    /**
     * Although declared after the constructor, this initializer still runs before the constructor
     * body, so the map exists when initFileTypeMap fills it.
     */
    private Map<String, Integer> mapV2 = new LinkedHashMap<>();

    /**
     * Counts groups with i and puts every extension of group i under that group's icon. An
     * extension listed in two groups keeps the later one, so "wmf" and "svg" map to the image icon
     * (23) rather than vector (11). The btr group (22) maps to the unknown icon.
     */
    private void initFileTypeMap() {
        int i = 0;
        for (String type : types) {
            String[] variousType = type.split(",");
            for (String ext : variousType) {
                switch (i) {
                    case 0:
                        mapV2.put(ext, R.drawable.type_word);
                        break;
                    case 1:
                        mapV2.put(ext, R.drawable.type_excel);
                        break;
                    case 2:
                        mapV2.put(ext, R.drawable.type_powerpoint);
                        break;
                    case 3:
                        mapV2.put(ext, R.drawable.type_pdf);
                        break;
                    case 4:
                        mapV2.put(ext, R.drawable.type_txt);
                        break;
                    case 5:
                        mapV2.put(ext, R.drawable.type_compress);
                        break;
                    case 6:
                        mapV2.put(ext, R.drawable.type_android);
                        break;
                    case 7:
                        mapV2.put(ext, R.drawable.type_apple);
                        break;
                    case 8:
                        mapV2.put(ext, R.drawable.type_windows);
                        break;
                    case 9:
                        mapV2.put(ext, R.drawable.type_code);
                        break;
                    case 10:
                        mapV2.put(ext, R.drawable.type_ps);
                        break;
                    case 11:
                        mapV2.put(ext, R.drawable.type_vector);
                        break;
                    case 12:
                        mapV2.put(ext, R.drawable.type_flash);
                        break;
                    case 13:
                        mapV2.put(ext, R.drawable.type_threed);
                        break;
                    case 14:
                        mapV2.put(ext, R.drawable.type_keynote);
                        break;
                    case 15:
                        mapV2.put(ext, R.drawable.type_numbers);
                        break;
                    case 16:
                        mapV2.put(ext, R.drawable.type_pages);
                        break;
                    case 17:
                        mapV2.put(ext, R.drawable.type_xmind);
                        break;
                    case 18:
                        mapV2.put(ext, R.drawable.type_mmap);
                        break;
                    case 19:
                        mapV2.put(ext, R.drawable.type_font);
                        break;
                    case 20:
                        mapV2.put(ext, R.drawable.type_torrent);
                        break;
                    case 21:
                        mapV2.put(ext, R.drawable.type_prototye);
                        break;
                    case 22:
                        mapV2.put(ext, R.drawable.type_unknown);
                        break;
                    case 23:
                        mapV2.put(ext, R.drawable.type_image);
                        break;
                    case 24:
                        mapV2.put(ext, R.drawable.type_video);
                        break;
                    case 25:
                        mapV2.put(ext, R.drawable.type_music);
                        break;
                }
            }
            i++;
        }
    }

    /**
     * Keys are bare lowercase extensions without a dot, so "PDF" matches via lowercasing but
     * ".pdf" does not; null, empty, unmatched input and any exception all return the unknown icon.
     */
    public int getDrawableIdV2ByExt(String suffix) {
        try {
            if (TextUtils.isEmpty(suffix)) return R.drawable.type_unknown;
            suffix = suffix.toLowerCase();
            Integer drawable = mapV2.get(suffix);
            if (drawable==null) return R.drawable.type_unknown;
            return drawable;
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return R.drawable.type_unknown;
    }

    /**
     * 是否可以编辑
     */
    public boolean canOnlineEdit(String fileName) {
        // Empty names and names without an extension are rejected before the list is built.
        if (StringUtils.isEmpty(fileName)) return false;
        String extend = MethodUtils.getExtensionLower(fileName);
        if (StringUtils.isEmpty(extend)) return false;
        // The list is built once on the first call and reused; the comparison below is exact, so
        // it relies on the helper returning a lowercase extension.
        if (onlinEdits==null) {
            onlinEdits = new ArrayList<>();
            List<String> docTypes = getTypeByString(doc);
            if (docTypes!=null) {
                onlinEdits.addAll(docTypes);
            }
            List<String> pptTypes = getTypeByString(ppt);
            if (pptTypes!=null) {
                onlinEdits.addAll(pptTypes);
            }
            List<String> excelTypes = getTypeByString(excel);
            if (excelTypes!=null) {
                onlinEdits.addAll(excelTypes);
            }
            List<String> txtTypes = getTypeByString(txt);
            if (txtTypes!=null) {
                onlinEdits.addAll(txtTypes);
            }
        }
        return onlinEdits.contains(extend);
    }

    /**
     * Returns null only for an empty group; otherwise a fixed-size list view of the split
     * extensions.
     */
    private List<String> getTypeByString(String docType) {
        if (StringUtils.isEmpty(docType)) return null;
        return Arrays.asList(docType.split(","));
    }

}
