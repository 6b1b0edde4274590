package io.talrevex.hotdeals.utils;

/**
 * Lets an activity delegate its back-key handling; ToastBackPressCloseHandler gives the
 * press-twice-to-exit behaviour.
 */
public interface BackPressCloseHandler {

    /**
     * 현재 보고 있는 activity에서 onBackPressed 가 호출되었을때 구현시킨다.
     */
    void onBackPressed();
}
