package org.ralnevo.lib.supersonic_ads_base;

/**
 * A mediation adapter handed to ralnevo_Supersonic.addAdapter: it receives consent and the
 * activity's lifecycle.
 */
public interface ISupersonicAdapter {
  void setConsent(boolean consent);

  void onStart();

  void onStop();

  void onResume();

  /**
   * The lifecycle ends at onPause here; unlike IAdmobAdapter there is no onDestroy.
   */
  void onPause();
}
