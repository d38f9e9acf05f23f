/*
 * AppCompatActivity with no added behavior. TextInputView casts a listener's activity to this
 * type.
 */
package jp.co.mellenex.app_base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseNativeActivity extends AppCompatActivity {
}
