package us.calmelor.makemoneyonline.earncash;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "us.calmelor.makemoneyonline.earncash.payquick";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "payQuick";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.1";
}
