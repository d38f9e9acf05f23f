// Stand-in for the injection library's provider: hands out a value on each get.
package inject;

public interface LazyValue {
    Object get();
}
