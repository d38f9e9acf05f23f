// Stand-in for the components library's factory: builds one component from the container.
package components;

import androidx.appcompat.widget.x1_2;

public interface InstanceFactory {
    Object create(x1_2 container);
}
