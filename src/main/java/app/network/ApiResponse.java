/*
 * Wraps a JSON reply whose payload sits under the key data, with T as its type.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @Expose
    @SerializedName("data")
    public T data;

    public T getData() {
        return this.data;
    }
}
