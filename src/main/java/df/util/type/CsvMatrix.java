/*
 * Loads a CSV stream into a list of objects of one class and looks rows up by a field's text.
 * loadFromFile maps the header's names to public fields of the class once. It then builds one
 * object per non-blank line and sets each field from the value in the same column. getCsvLineList
 * returns the loaded list itself, or a new list of the matching rows.
 */
package df.util.type;

import df.util.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a CSV file as objects of one class. The first line names the fields of that class; each
 * further line fills one object. int fields are parsed, any other field keeps the text.
 */
public class CsvMatrix<T> {

    protected final String TAG = Util.toTAG(getClass());

    private Class<T> clazz;
    private List<T> csvLineList;

    public CsvMatrix(Class<T> clazz) {
        this.clazz = clazz;
        this.csvLineList = new ArrayList<T>();
    }

    public void loadFromFile(String filename, InputStream is) {
        loadFromFile(filename, is, "UTF-8");
    }

    public void loadFromFile(String filename, InputStream is, String encoding) {
        // The list is cleared first, so each load replaces the previous rows; if a row fails, the
        // rows read before it stay in the list.
        csvLineList.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding))) {
            String header = reader.readLine();
            // An empty stream leaves the list empty.
            if (header == null) {
                return;
            }
            // A byte order mark would stick to the first field name.
            String[] names = header.replace("\uFEFF", "").split(",");
            Field[] fields = new Field[names.length];
            for (int i = 0; i < names.length; i++) {
                // getField finds public fields only; an unknown name throws, and the load fails
                // with an IllegalArgumentException that names the file.
                fields[i] = clazz.getField(names[i].trim());
            }
            String text;
            while ((text = reader.readLine()) != null) {
                if (StringUtil.empty(text.trim())) {
                    continue;
                }
                // The -1 limit keeps trailing empty values, so "a,," gives three columns. Values
                // are not unquoted, so a value cannot contain a comma. Extra columns are ignored,
                // and missing ones leave the field at its default.
                String[] values = text.split(",", -1);
                // The class needs a public no-argument constructor.
                T line = clazz.newInstance();
                for (int i = 0; i < fields.length && i < values.length; i++) {
                    setField(line, fields[i], values[i].trim());
                }
                csvLineList.add(line);
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("cannot read csv " + filename, ex);
        }
    }

    private void setField(T line, Field field, String value) throws IllegalAccessException {
        if (field.getType() == int.class) {
            // Non-numeric text becomes 0. Any other field type must accept a String, or set throws
            // and the load fails.
            field.setInt(line, NumberUtil.toInt(value));
        } else {
            field.set(line, value);
        }
    }

    public List<T> getCsvLineList() {
        return csvLineList;
    }

    /**
     * The rows whose field, as text, equals value.
     */
    public List<T> getCsvLineList(String fieldName, String value) {
        List<T> result = new ArrayList<T>();
        try {
            Field field = clazz.getField(fieldName);
            for (T line : csvLineList) {
                // String.valueOf turns an int field into its digits and a null field into "null".
                if (StringUtil.equals(String.valueOf(field.get(line)), value)) {
                    result.add(line);
                }
            }
        } catch (Exception ex) {
            LogUtil.eout(TAG, "getCsvLineList error. no field ", fieldName);
        }
        return result;
    }
}
