// Stand-in for the auth library's sign-in listener type.
package auth.internal;

public interface SignInListener {
}
