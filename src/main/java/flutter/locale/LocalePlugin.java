/*
 * Connects Android locale settings to a Flutter localization channel. The constructor installs a
 * handler that resolves string resources by name, optionally under a locale parsed by parseLocale,
 * and sendLocalesToChannel pushes the configuration's locales in preference order. resolveLocale
 * matches the device locales against a supported list, with a strategy chosen by API level. Below
 * API 17 the handler briefly changes the shared Resources configuration of the stored Context.
 */
package flutter.locale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import io.flutter.embedding.engine.systemchannels.LocalizationChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Forwards the host app's locales to Flutter and looks up localized string resources for it.
 * Also includes a Java-facing method {@link #resolveLocale(List)} to pick a supported locale.
 */
public class LocalePlugin {
  @NonNull
  private final LocalizationChannel localeChannel;

  @NonNull private final Context context;

  @SuppressLint({"AppBundleLocaleChanges", "DiscouragedApi"})
  @VisibleForTesting
  final LocalizationChannel.LocalizationMessageHandler channelHandler =
      new LocalizationChannel.LocalizationMessageHandler() {
        @Override
        public String getStringResource(@NonNull String localizationKey, @Nullable String localeString) {
          Context context = LocalePlugin.this.context;
          Locale originalLocale = null;

          if (localeString != null) {
            Locale locale = parseLocale(localeString);
            // Without createConfigurationContext, which arrived in API 17, the shared
            // configuration is switched in place, and originalLocale is kept for the restore after
            // the lookup.
            if (Build.VERSION.SDK_INT < 17) {
              Resources resources = LocalePlugin.this.context.getResources();
              Configuration newConfiguration = resources.getConfiguration();
              originalLocale = newConfiguration.locale;
              newConfiguration.locale = locale;
              resources.updateConfiguration(newConfiguration, null);
            } else {
              // Working on a copy leaves the app's own Resources untouched, so nothing needs
              // restoring afterwards.
              Configuration newConfiguration =
                  new Configuration(LocalePlugin.this.context.getResources().getConfiguration());
              newConfiguration.setLocale(locale);
              context = LocalePlugin.this.context.createConfigurationContext(newConfiguration);
            }
          }

          String packageName = LocalePlugin.this.context.getPackageName();

          String localizedValue = null;
          int key =
              context
                  .getResources()
                  .getIdentifier(localizationKey, /*defType=*/ "string", packageName);
          // getIdentifier yields 0 for an unknown name, and the handler then returns null instead
          // of calling getString with that id.
          if (key != 0) {
            localizedValue = context.getResources().getString(key);
          }

          // Restore the locale that was replaced above on old API levels.
          if (localeString != null && Build.VERSION.SDK_INT < 17) {
            Resources resources = LocalePlugin.this.context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = originalLocale;
            resources.updateConfiguration(configuration, null);
          }

          return localizedValue;
        }
      };

  /**
   * channelHandler is initialized before this body runs, so the channel always receives a non-null
   * handler.
   */
  public LocalePlugin(@NonNull Context context, @NonNull LocalizationChannel localeChannel) {
    this.context = context;
    this.localeChannel = localeChannel;
    this.localeChannel.setLocalizationMessageHandler(channelHandler);
  }

  /**
   * Parses the given {@code languageTag} into a {@link Locale}.
   */
  @NonNull
  public static Locale parseLocale(@NonNull String languageTag) {
    // Underscores count as hyphens, so "zh_Hant_TW" splits into ["zh", "Hant", "TW"].
    String normalizedTag = languageTag.replace('_', '-');
    String[] tags = normalizedTag.split("-", -1);

    String languageCode = tags[0];
    String scriptCode = "";
    String countryCode = "";

    int index = 1;

    // A 4-character second subtag is taken as the script, and the country is then sought one
    // position later.
    if (tags.length > index && tags[index].length() == 4) {
      scriptCode = tags[index];
      index++;
    }

    // Two or three characters mark a country such as "US" or "419"; any later subtags are ignored.
    if (tags.length > index && tags[index].length() >= 2 && tags[index].length() <= 3) {
      countryCode = tags[index];
    }

    return new Locale(languageCode, countryCode, scriptCode);
  }

  /**
   * Selects the preferred locale based on the supported locales.
   */
  @Nullable
  public Locale resolveLocale(@Nullable List<Locale> locales) {
    if (locales == null || locales.isEmpty()) {
      return null;
    }

    // From API 26, each device locale in preference order adds three ranges: its full tag, its
    // bare language and a language wildcard, e.g. "en-Latn-US", "en", "en-*". Locale.lookup then
    // picks a supported locale from these ranges.
    if (Build.VERSION.SDK_INT >= 26) {
      List<Locale.LanguageRange> languageRanges = new ArrayList<>();
      LocaleList configLocales = context.getResources().getConfiguration().getLocales();
      for (int i = 0, count = configLocales.size(); i < count; i++) {
        Locale config = configLocales.get(i);
        String tag = config.getLanguage();
        if (!config.getScript().isEmpty()) {
          tag = tag + "-" + config.getScript();
        }
        if (!config.getCountry().isEmpty()) {
          tag = tag + "-" + config.getCountry();
        }
        languageRanges.add(new Locale.LanguageRange(tag));
        languageRanges.add(new Locale.LanguageRange(config.getLanguage()));
        // Also add wildcard locale with same language to match different regions.
        languageRanges.add(new Locale.LanguageRange(config.getLanguage() + "-*"));
      }

      Locale preferred = Locale.lookup(languageRanges, locales);
      if (preferred != null) {
        return preferred;
      }

      // No match; fall back to the first supported locale.
      return locales.get(0);
    }

    // On API 24 and 25 all three tests run for one device locale before the next one is tried. So
    // a language-only match on the first device locale beats an exact match on the second.
    if (Build.VERSION.SDK_INT >= 24) {
      LocaleList configLocales = context.getResources().getConfiguration().getLocales();
      for (int configIndex = 0; configIndex < configLocales.size(); configIndex++) {
        Locale config = configLocales.get(configIndex);

        // Look for an exact match.
        for (Locale supportedLocale : locales) {
          if (config.equals(supportedLocale)) {
            return supportedLocale;
          }
        }

        // Look for the first partial match.
        for (Locale supportedLocale : locales) {
          // Matches only supported locales whose whole tag equals the device language: for device
          // fr-CA and supported [fr-FR, fr] this returns fr.
          if (config.getLanguage().equals(supportedLocale.toLanguageTag())) {
            return supportedLocale;
          }
        }

        // Look for an exact language match.
        for (Locale supportedLocale : locales) {
          // Failing that, any locale with the same language is taken, e.g. fr-FR for device fr-CA
          // when no bare fr is listed.
          if (config.getLanguage().equals(supportedLocale.getLanguage())) {
            return supportedLocale;
          }
        }
      }
      return locales.get(0);
    }

    // Below API 24 only the single legacy locale is checked; when it is null, the first supported
    // locale wins.
    Locale config = context.getResources().getConfiguration().locale;
    if (config != null) {
      for (Locale supportedLocale : locales) {
        if (config.equals(supportedLocale)) {
          return supportedLocale;
        }
      }
      for (Locale supportedLocale : locales) {
        // A language-only Locale's toString is just its language, e.g. "en".
        if (config.getLanguage().equals(supportedLocale.toString())) {
          return supportedLocale;
        }
      }
    }
    return locales.get(0);
  }

  /**
   * Below API 24 the list holds only the single legacy configuration locale.
   */
  public void sendLocalesToChannel(@NonNull Configuration config) {
    List<Locale> locales = new ArrayList<>();
    if (Build.VERSION.SDK_INT >= 24) {
      LocaleList localeList = config.getLocales();
      for (int index = 0; index < localeList.size(); index++) {
        locales.add(localeList.get(index));
      }
    } else {
      locales.add(config.locale);
    }
    localeChannel.sendLocales(locales);
  }
}
