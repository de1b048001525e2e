package tj.proj.org.aprojectenterprise.nets;

/**
 * One request parameter: a form value (NORMAL) or, for FILE, the path of a file to upload.
 */
public class Parameter {
    /**
     * For FILE the value is a local path, not the content itself.
     */
    public static final int NORMAL = 0;
    public static final int FILE = 1;

    private String key;
    private String value;
    private int type;

    public Parameter(String key, String value) {
        this(key, value, NORMAL);
    }

    public Parameter(String key, String value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
