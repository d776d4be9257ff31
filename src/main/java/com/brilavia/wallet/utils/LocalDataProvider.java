/*
 * Holds the app's language settings as a lazily created singleton. The language code comes from
 * the stored "language" preference, or from the device locale when that preference is empty. The
 * web suffix methods and getLanuageList build on that code, and createLocale maps a code to a
 * Locale. getLanuageList rebuilds the zh/en map on each call, marks the entry that matches the
 * current code and records its position in the static currentLanguage. That field is therefore
 * only current after the list has been built.
 */
package com.brilavia.wallet.utils;

import com.brilavia.wallet.model.LanuageBean;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 本地数据提供类 - 单例
 */
public class LocalDataProvider {


    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile LocalDataProvider instance;

    /**
     * Position of the checked entry in the list from getLanuageList; it stays 0 until that method
     * finds a match.
     */
    public static int currentLanguage = 0;

    private LinkedHashMap<String, String> language;

    private LocalDataProvider() {

    }

    public static LocalDataProvider getInstance() {
        if (instance == null) {
            synchronized (LocalDataProvider.class) {
                if (instance == null) {
                    instance = new LocalDataProvider();
                }
            }
        }
        return instance;
    }

    /**
     * 获取语言编码
     *
     * @return
     */
    public String getLanguageCode() {

        String strLanguage = WorkApp.getShare().getString("language");
        if (StringUtils.isEmpty(strLanguage)) {
            Locale locale = Locale.getDefault();
            strLanguage = locale.getLanguage();

        }
        return strLanguage;
    }

    /**
     * 获取网页语言参数后缀
     *
     * @return
     */
    public String getWebSuffix() {
        String language = getLanguageCode();
        // Only "en" maps to en-US; any other code, including a device locale such as "fr", gets
        // zh-CN.
        String suffix = "en".equals(language) ? "en-US" : "zh-CN";
        return "?lang=" + suffix;
    }
    /**
     * Same as getWebSuffix, but starts with & for URLs that already carry a query string.
     */
    public String getWebSuffixWithAnd() {
        String language = getLanguageCode();
        String suffix = "en".equals(language) ? "en-US" : "zh-CN";
        return "&lang=" + suffix;
    }
    /**
     * A null or empty code uses the device locale, and an unknown code such as "fr" falls back to
     * simplified Chinese.
     */
    public Locale createLocale(String languageCode) {
        Locale locale = null;
        if (StringUtils.isEmptyOrNull(languageCode)) {
            locale = Locale.getDefault();
        } else {
            switch (languageCode) {
                case "zh":
                    locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case "en":
                    locale = Locale.ENGLISH;
                    break;
                default:
                    locale = Locale.SIMPLIFIED_CHINESE;
                    break;
            }
        }
        return locale;
    }

    public List<LanuageBean> getLanuageList() {
        List<LanuageBean> lanuageBeans = new ArrayList<>();
        String currentL = getLanguageCode();
        int index = 0;
        for (Map.Entry<String, String> entry : initLanguage().entrySet()) {
            boolean isChecked = false;
            // A device locale other than zh or en matches no entry, so nothing is checked and
            // currentLanguage keeps its previous value.
            if (currentL.equals(entry.getKey())) {
                currentLanguage = index;
                isChecked = true;
            }

            lanuageBeans.add(new LanuageBean(entry.getKey(), entry.getValue(), isChecked));
            index++;
        }
        return lanuageBeans;
    }

    /**
     * The same map is reused, but both entries are put again on each call, so the labels are read
     * from the string resources every time. Insertion order keeps zh first and en second.
     */
    private Map<String, String> initLanguage() {
        if (language == null) {
            language = new LinkedHashMap<>();
        }
        language.put("zh", MethodUtils.getString(R.string.language_chinese_simplified));
        language.put("en", MethodUtils.getString(R.string.language_engilsh));
        return language;
    }
}
