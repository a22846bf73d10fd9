package app.network;

import d.g.d.v.a_2;
import d.g.d.v.c_2;

/**
 * Generic envelope that exposes a single payload field of type T.
 */
public class ApiResponse<T> {
    @a_2
    @c_2("data")
    public T data;

    public T getData() {
        return this.data;
    }
}
