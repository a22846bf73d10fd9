// Stand-in for a small library callback interface the main screen implements; nothing on it is
// called, so it is empty.
package d.k.a;

public interface a_2 {
}
