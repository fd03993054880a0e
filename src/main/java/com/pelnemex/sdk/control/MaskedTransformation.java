package com.pelnemex.sdk.control;

import android.text.method.PasswordTransformationMethod;

/**
 * Shows a field's text masked (the private key and the address being typed).
 */
public class MaskedTransformation extends PasswordTransformationMethod {
}
