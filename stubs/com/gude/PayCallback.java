package com.gude;

/** Stand-in for the Gude SMS billing SDK (a billing service: not rebuilt). */
public interface PayCallback {
    void paySuccess();

    void payFaild(String err);

    void payCancel();
}
