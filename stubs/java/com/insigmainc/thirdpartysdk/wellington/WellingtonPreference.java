/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available):
 * WellingtonPreference, the Wellington settings file. The app only creates one (SettingsActivity) and reads nothing
 * through it, so it holds nothing here. */
package com.insigmainc.thirdpartysdk.wellington;

public class WellingtonPreference {
}
