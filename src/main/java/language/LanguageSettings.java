package language;

import java.util.Arrays;
import java.util.Locale;

public final class LanguageSettings {
    private LanguageSettings() {
    }

    // The device's language when the guide has it, else English.
    public static String currentLanguage() {
        String language = Locale.getDefault().getLanguage();
        return Arrays.asList("ru", "en", "fr", "es", "de", "it", "pt").contains(language) ? language : "en";
    }
}
