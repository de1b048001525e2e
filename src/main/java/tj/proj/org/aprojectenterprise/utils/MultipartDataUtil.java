/*
 * Fills an object's fields by reflection from a multipart form body held as one string. It visits
 * every field declared on the object's class and on each superclass up to Object. For each field
 * it builds a dotted name and finds that name in quotes followed by a blank line. It takes the
 * text up to the next CRLF and converts it according to the field's type name; a missing part
 * gives the type's default. Fields typed Object recurse with the dotted prefix, so nested values
 * are named like parent.child; such a field must already hold an instance, because the recursion
 * begins with getClass on it.
 */
package tj.proj.org.aprojectenterprise.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;

public class MultipartDataUtil {
    public static void getEntityFromBoundaryData(Object object, String boundaryData,
                                                 String parentFieldName) throws	Exception {
        Class<?> clazz = object.getClass();
        while (clazz != null && clazz != Object.class) {
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0;	i < fields.length; i++) {
                Field field = fields[i];
                // setAccessible lets private fields be written.
                field.setAccessible(true);
                String currentFiledName = getCurrentFieldName(parentFieldName, field.getName());
                // getType().toString() gives "int" for a primitive and "class java.lang.Integer"
                // for its wrapper, so one suffix test covers both.
                String typeName = field.getType().toString();
                if (typeName.endsWith("String")) {
                    field.set(object, getFieldValueFromBoundary(currentFiledName,
                            boundaryData, ""));
                } else if (typeName.endsWith("int")	|| typeName.endsWith("Integer")) {
                    // A part that is present but empty or non-numeric makes valueOf throw
                    // NumberFormatException. That exception leaves the method with the object only
                    // partly filled.
                    field.set(object, Integer.valueOf(getFieldValueFromBoundary(currentFiledName,
                            boundaryData, "0")));
                } else if (typeName.endsWith("short") || typeName.endsWith("Short")) {
                    field.set(object, Short.valueOf(getFieldValueFromBoundary(currentFiledName,
                            boundaryData, "0")));
                } else if (typeName.endsWith("float") || typeName.endsWith("Float")) {
                    field.set(object, Float.valueOf(getFieldValueFromBoundary(currentFiledName,
                            boundaryData, "0.0")));
                } else if (typeName.endsWith("double") || typeName.endsWith("Double")) {
                    field.set(object, Double.valueOf(getFieldValueFromBoundary(currentFiledName,
                            boundaryData, "0.0")));
                } else if (typeName.endsWith("long") || typeName.endsWith("Long")) {
                    field.set(object, Long.valueOf(getFieldValueFromBoundary(currentFiledName,
                            boundaryData, "0")));
                } else if (typeName.endsWith("boolean") || typeName.endsWith("Boolean")) {
                    // Boolean.valueOf never throws; any text other than true, ignoring case, gives
                    // false.
                    field.set(object, Boolean.valueOf(getFieldValueFromBoundary(currentFiledName,
                            boundaryData, "false")));
                } else if (typeName.endsWith("byte") || typeName.endsWith("Byte")) {
                    field.set(object, Byte.valueOf(getFieldValueFromBoundary(currentFiledName,
                            boundaryData, "0")));
                } else if (typeName.endsWith("Object")) {
                    //如果是复合对象，需要递归的调用本函数，处理内嵌的对象
                    getEntityFromBoundaryData(field.get(object), boundaryData, currentFiledName);
                }
            }
            // Moving to the superclass only after the current class's fields are done means
            // subclass fields are set first. The loop stops before Object, whose fields are never
            // touched.
            clazz = clazz.getSuperclass();
        }
    }
    private static String getCurrentFieldName(String parentFieldName, String fieldName) {
        StringBuilder	currentName	= new StringBuilder();
        // Example: parent user and field name give user.name; a null or empty parent gives just
        // name.
        if ((parentFieldName !=	null) && (!TextUtils.isEmpty(parentFieldName))) {
            currentName.append(parentFieldName);
            currentName.append(".");
        }
        currentName.append(fieldName);
        return currentName.toString();
    }
    private	static String getFieldValueFromBoundary(String fieldName, String boundaryData, String	 defaultValue)	{
        if ((TextUtils.isEmpty(fieldName)) || (TextUtils.isEmpty(boundaryData))) {
            return defaultValue;
        }
        StringBuilder	check =	 new StringBuilder();
        // The search text is the quoted name followed by CRLF CRLF. For field age, a body
        // containing name="age"\r\n\r\n25\r\n returns 25. The quotes keep age from matching inside
        // a longer name such as user.age.
        check.append("\"").append(fieldName).append("\"").append("\r\n").append("\r\n");
        int firstIndex	=	boundaryData.indexOf(check.toString());
        if (firstIndex < 0) {
            return defaultValue;
        }
        firstIndex +=	check.length();
        // The value ends at the next CRLF, so only its first line is returned; if no CRLF follows,
        // the default is used.
        int lastIndex	=	boundaryData.indexOf("\r\n", firstIndex);
        if (lastIndex	<	0) {
            return defaultValue;
        }
        return	boundaryData.substring(firstIndex, lastIndex);
    }
}
