package app.input;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an EGL config with exactly the configured RGBA sizes and at least the configured depth and
 * stencil, else the first one eglChooseConfig gives.
 */
public final class RgbaEglConfigChooser implements GLSurfaceView.EGLConfigChooser {
  public int redSize;
  public int greenSize;
  public int blueSize;
  public int alphaSize;
  public int depthSize;
  public int stencilSize;
  public int[] valueBuffer;

  /**
   * Returns 0 when the query fails. valueBuffer must hold at least one element.
   */
  public final int getConfigAttrib(final EGL10 egl, final EGLDisplay display, final EGLConfig config, final int attribute) {
    return egl.eglGetConfigAttrib(display, config, attribute, this.valueBuffer) ? this.valueBuffer[0] : 0;
  }

  @Override
  public final EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display) {
    // Attribute/value pairs: red, green, blue and alpha at least 4, depth at least 16, stencil at
    // least 1, renderable type 64. The trailing EGL_NONE terminates the list.
    final int[] configSpec = {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_ALPHA_SIZE, 4, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 1, EGL10.EGL_RENDERABLE_TYPE, 64, EGL10.EGL_NONE};
    final int[] numConfig = new int[1];
    // The first call passes no array and only reports how many configs match, which sizes the
    // array for the second call.
    egl.eglChooseConfig(display, configSpec, (EGLConfig[])null, 0, numConfig);
    final int numConfigs = numConfig[0];
    if (numConfigs <= 0) {
      throw new IllegalArgumentException("No configs match configSpec");
    }
    final EGLConfig[] configs = new EGLConfig[numConfigs];
    egl.eglChooseConfig(display, configSpec, configs, numConfigs, numConfig);
    // Without an exact match the first candidate is kept; it meets the minimums of configSpec.
    EGLConfig config = configs[0];
    for (int i = 0; i < numConfigs; ++i) {
      final EGLConfig candidate = configs[i];
      final int depth = this.getConfigAttrib(egl, display, candidate, EGL10.EGL_DEPTH_SIZE);
      final int stencil = this.getConfigAttrib(egl, display, candidate, EGL10.EGL_STENCIL_SIZE);
      // Depth and stencil may exceed the request, but colour sizes must match exactly, because
      // eglChooseConfig also returns configs with larger colour sizes.
      if (depth >= this.depthSize && stencil >= this.stencilSize) {
        final int red = this.getConfigAttrib(egl, display, candidate, EGL10.EGL_RED_SIZE);
        final int green = this.getConfigAttrib(egl, display, candidate, EGL10.EGL_GREEN_SIZE);
        final int blue = this.getConfigAttrib(egl, display, candidate, EGL10.EGL_BLUE_SIZE);
        final int alpha = this.getConfigAttrib(egl, display, candidate, EGL10.EGL_ALPHA_SIZE);
        if (red == this.redSize && green == this.greenSize && blue == this.blueSize && alpha == this.alphaSize) {
          config = candidate;
          break;
        }
      }
    }
    final int[] attributes = { 12320, 12321, 12322, 12323, 12324, 12325, 12326, 12327, 12328, 12329, 12330, 12331, 12332, 12333, 12334, 12335, 12336, 12337, 12338, 12339, 12340, 12343, 12342, 12341, 12345, 12346, 12347, 12348, 12349, 12350, 12351, 12352, 12354 };
    final String[] names = { "EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS",
        "EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE",
        "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE",
        "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT" };
    final int[] value = new int[1];
    // Queries every attribute of the chosen config. After a failed query, eglGetError is polled
    // until it returns EGL_SUCCESS.
    for (int j = 0; j < attributes.length; ++j) {
      final int attribute = attributes[j];
      final String name = names[j];
      if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
        String.format("  %s: %d\n", name, value[0]);
      } else {
        while (egl.eglGetError() != EGL10.EGL_SUCCESS) {}
      }
    }
    return config;
  }
}
