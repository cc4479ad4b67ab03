/*
 * Two ways to copy an object. deepCopy builds a new instance through the no-argument constructor
 * and copies each declared field through its public getter and setter pair. It recurses into List
 * elements and nested objects and copies arrays one level deep. cloneBySerialization writes the
 * object to an in-memory byte stream and reads it back, which needs the whole object graph to be
 * serializable.
 */
package com.torsanor.afccutil.reflect;

import android.R;

import com.torsanor.afccutil.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 对象工具类
 *
 */
public class ObjectUtils
{
	private static final String TAG = ObjectUtils.class
			.getSimpleName();

	public static <T> T deepCopy(T src)
	{
		Class<? extends Object> clazz = src.getClass();
		T t = null;

		try
		{
			// This needs an accessible no-argument constructor; on failure the stack trace is
			// printed and t stays null.
			t = (T) clazz.newInstance();
		} catch (InstantiationException e1)
		{
			e1.printStackTrace();
		} catch (IllegalAccessException e2)
		{
			e2.printStackTrace();
		}

		Field[] fields = clazz.getDeclaredFields();

		for (Field field : fields)
		{
			field.setAccessible(true);
			String getterName;
			Type type = field.getGenericType();
			// Only primitive boolean fields use the is-prefix names; a Boolean wrapper field still
			// uses get. For a field named isOpen or open, the getter is isOpen and the setter is
			// setOpen.
			if (type.equals(Boolean.TYPE))
				getterName = toBooleanGetterName(field.getName());
			else
				getterName = "get" + capitalize(field.getName());
			String setterName = "set"
					+ (type.equals(Boolean.TYPE) ? toBooleanSetterSuffix(field
							.getName()) : capitalize(field.getName()));

			try
			{
				// A field that lacks either public method throws NoSuchMethodException, which is
				// printed, and the loop moves on, leaving that field at its default value in the
				// copy.
				Method setter = clazz.getMethod(setterName, field.getType());
				Method getter = clazz.getMethod(getterName);
				Object value = getter.invoke(src);

				// String, primitive and primitive wrapper values are set as they are, without
				// copying.
				if (type.equals(String.class) || field.getType().isPrimitive()
						|| type.equals(Integer.class) || type.equals(Long.class)
						|| type.equals(Double.class) || type.equals(Float.class)
						|| type.equals(Short.class) || type.equals(Byte.class)
						|| type.equals(Character.class)
						|| type.equals(Boolean.class))
				{
					setter.invoke(t, value);
				} else if (field.getType().isInterface())
				{
					if (field.getType().getSimpleName().equals("List"))
					{
						List<Object> srcList = (List<Object>) value;
						// A null list stays null; otherwise each element is deep-copied into a new
						// ArrayList.
						List<Object> destList = srcList == null ? null
								: new ArrayList<Object>();
						if (srcList != null)
						for (Object object : srcList)
						{
							destList.add(ObjectUtils.deepCopy(object));
						}
						setter.invoke(t, destList);
					} else
						LogUtil.error(TAG, "接口解析类型不明确");
				} else if (field.getType().isArray() && value != null)
				{
					int length = Array.getLength(value);
					Class<?> componentType = value.getClass()
							.getComponentType();
					Object newArr = java.lang.reflect.Array.newInstance(
							componentType, length);
					// The array itself is new, but its elements are copied as references, not
					// deep-copied.
					System.arraycopy(value, 0, newArr, 0, length);
					setter.invoke(t, newArr);
				}

				else if (type.getClass() instanceof Object)
				{
					// Any other field, including a null array, is copied recursively, or set to
					// null when its value is null.
					Object object = value == null ? null : ObjectUtils
							.deepCopy(value);
					setter.invoke(t, object);
				} else
				{
					LogUtil.error(TAG, "数据类型不明确");
				}

			} catch (NoSuchMethodException e2)
			{
				e2.printStackTrace();
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			} catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}

		}
		return t;
	}

	private static String capitalize(String name)
	{
		// For example, name becomes Name, and a name that already starts in uppercase is returned
		// unchanged.
		if (!Character.isUpperCase(name.charAt(0)))
			return Character.toUpperCase(name.charAt(0)) + name.substring(1);
		else
			return name;
	}

	/**
	 * 根据bean.属性名生成getter方法名
	 * 
	 * @param name
	 *            属性名
	 * @return 方法名
	 */
	public static String toBooleanGetterName(String name)
	{
		// A leading "is" is matched case-insensitively and dropped before the rest is capitalized:
		// isOpen gives isOpen, open gives isOpen, and isX gives isX.
		if (name.length() > 2 && name.substring(0, 2).equalsIgnoreCase("is"))
			return "is" + Character.toUpperCase(name.charAt(2))
					+ (name.length() == 3 ? "" : name.substring(3));
		else
			return "is" + Character.toUpperCase(name.charAt(0))
					+ (name.length() > 1 ? name.substring(1) : "");
	}

	/**
	 * 根据bean.属性名生成setter方法名后缀
	 * 
	 * @param name
	 *            属性名
	 * @return 方法名后缀
	 */
	public static String toBooleanSetterSuffix(String name)
	{
		// This follows the same rule without the prefix: isOpen and open both give Open, which
		// deepCopy appends to "set".
		if (name.length() > 2 && name.substring(0, 2).equalsIgnoreCase("is"))
			return Character.toUpperCase(name.charAt(2))
					+ (name.length() == 3 ? "" : name.substring(3));
		else
			return capitalize(name);
	}

	@SuppressWarnings("unchecked")
	public static <T> T cloneBySerialization(T src)
	{
		// dest starts as src, so null input returns null and a failed clone returns the original
		// object rather than a copy.
		T dest = src;
		if (src != null)
		{
			ByteArrayOutputStream baos = null;
			ObjectOutputStream oos = null;
			ByteArrayInputStream bais = null;
			ObjectInputStream ois = null;
			try
			{
				// 序列化
				baos = new ByteArrayOutputStream();
				oos = new ObjectOutputStream(baos);
				oos.writeObject(src);
				oos.close();
				// 反序列化
				bais = new ByteArrayInputStream(baos.toByteArray());
				ois = new ObjectInputStream(bais);
				dest = (T) ois.readObject();
				ois.close();
			} catch (IOException e)
			{
				e.printStackTrace();
				LogUtil.error(TAG, "通过序列化克隆IO异常！");
			} catch (ClassNotFoundException e)
			{
				e.printStackTrace();
				LogUtil.error(TAG, "通过序列化克隆未找到数据类型！");
			}
		}

		return dest;
	}

}
