/*
 * Declares an empty class with no fields or methods, so it holds no state or behavior.
 */
package com.brilavia.wallet.mvp.view.authcenter;

public class AuthImageView {
}
