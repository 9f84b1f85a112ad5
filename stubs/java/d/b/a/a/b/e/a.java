// Stand-in for the obfuscated chart library's paths: c the storage root, d the chart folder under it, e both.
package d.b.a.a.b.e;

public class a {
    public static String c;
    public static String d;
    public static String e;
}
