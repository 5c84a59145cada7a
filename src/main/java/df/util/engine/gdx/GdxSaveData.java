/*
 * Saves, loads and deletes objects as JSON text in files found by getSaveHandle, using one shared
 * libGDX Json instance. load, save and delete all resolve their file through getSaveHandle, so the
 * same dirPath, filename and relativeToExternal values reach the same file. On desktop, or when
 * relativeToExternal is true, the file sits in external storage under dirPath. Otherwise it is a
 * local file named by filename alone.
 */
package df.util.engine.gdx;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

import df.util.Util;
import df.util.type.StringUtil;

public class GdxSaveData {

    private static final String TAG = Util.toTAG(GdxSaveData.class);

    private static Json json;

    static {
        json = new Json();
    }

    /**
     * Returns null when the file does not exist. Both "\r\n" and "\n" are removed before parsing,
     * so the JSON is read as one line. The "\r\n" pass runs first so that no lone carriage return
     * is left behind.
     */
    public static <CLZ> CLZ load(String dirPath, String filename, Class<CLZ> tClass, boolean relativeToExternal) {
        FileHandle fileHandle = getSaveHandle(filename, relativeToExternal, dirPath);
        if (fileHandle.exists()) {
            String text = fileHandle.readString();
            if (!StringUtil.empty(text)) {
                String[] ls = {"\r\n", "\n"};
                for (String l : ls) text = text.replace(l, "");
            }
            return json.fromJson(tClass, text);
        }
        return null;
    }

    public static <CLZ> boolean save(String dirPath, String filename, CLZ clz, boolean relativeToExternal) {
        // Overwrites any existing file because append is false. The result is always true, so a
        // failure shows up only as an exception from toJson or writeString.
        final String text = json.toJson(clz);
        FileHandle fileHandle = getSaveHandle(filename, relativeToExternal, dirPath);
        fileHandle.writeString(text, false);
        return true;
    }

    public static boolean delete(String dirPath, String filename, boolean relativeToExternal) {
        FileHandle fileHandle = getSaveHandle(filename, relativeToExternal, dirPath);
        return fileHandle.delete();
    }

    /**
     * A trailing slash is added to dirPath when it is missing, so "saves" with "a.json" gives
     * "saves/a.json", and "saves/" is left as it is. The non-desktop local branch ignores dirPath
     * entirely.
     */
    public static FileHandle getSaveHandle(String filename, boolean relativeToExternal, String dirPath) {
        if (StringUtil.empty(dirPath)) dirPath = "";
        if (!StringUtil.endsWith(dirPath, "/")) {
            dirPath = StringUtil.connect(dirPath, "/");
        }
        FileHandle handle;
        if (relativeToExternal) {
            String path = StringUtil.connect(dirPath, filename);
            handle = Gdx.files.external(path);
        }
        else {
            if (Application.ApplicationType.Desktop == Gdx.app.getType()) {
                String path = StringUtil.connect(dirPath, filename);
                handle = Gdx.files.external(path);
            }
            else {
                handle = Gdx.files.local(filename);
            }
        }

        return handle;
    }

    /**
     * A sample nested object graph: a TestConfig holds a TestSon, with private, protected and
     * public fields, some with initial values and some without. toString prints each field, and
     * prints the nested TestSon through its own toString.
     */
    private static class TestConfig {
        private int firstInt = 78;
        protected float secondFloat = 9f;
        public boolean thirdBool;
        public String forthStr;
        public float fifth;
        private String six = "six 0";

        private TestSon mSon = new TestSon();

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("TestConfig{");
            sb.append("firstInt=").append(firstInt);
            sb.append(", secondFloat=").append(secondFloat);
            sb.append(", thirdBool=").append(thirdBool);
            sb.append(", forthStr='").append(forthStr).append('\'');
            sb.append(", fifth=").append(fifth);
            sb.append(", six='").append(six).append('\'');
            sb.append(", mSon=").append(mSon);
            sb.append('}');
            return sb.toString();
        }
    }

    private static class TestSon {
        private String sString = "son string";
        private Float sFloat = 92921f;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Son{");
            sb.append("sString='").append(sString).append('\'');
            sb.append(", sFloat=").append(sFloat);
            sb.append('}');
            return sb.toString();
        }
    }

}
