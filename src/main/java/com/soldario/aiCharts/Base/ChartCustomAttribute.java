package com.soldario.aiCharts.Base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Represents a custom property which can be attached to an object on a series or chart
 * <p>
 * handles different formatting and conversions (bool, enums)
 * </p>
 */
public final class ChartCustomAttribute<TValue> {

	/**
	 * Shared by all charts. Every lookup scans it in registration order.
	 */
	private static final ArrayList<ChartCustomAttribute<?>> registry;

	private static int nextIndex = 0;

	static {
		registry = new ArrayList<ChartCustomAttribute<?>>();
	}

	/** The current datatype holder for the value param. */
	public final Class<TValue> Type;

	/**
	 * The default value if not otherwise specified.
	 * <p>
	 * Also determines the return type
	 * </p>
	 */
	public final TValue DefaultValue;

	/** Owner class for current attribute */
	public final Class<?> Owner;

	/** Name of attribute (short) */
	public final String Name;

	/** Flags presents attribute properties and data hint presenators */
	public final int flags;

	// control lookup table index
	protected final int Index;

	/**
	 * Initializes a new instance of the {@link  ChartCustomAttribute} class.
	 * 
	 * @param name the name
	 * @param attached the attached
	 * @param type the type
	 * @param defValue the parsed value
	 */
	protected ChartCustomAttribute(final String name, final Class<?> attached, final Class<TValue> type, final TValue defValue, final int flags) {
		this.Name = name;
		this.Owner = attached;
		this.DefaultValue = defValue;
		this.Type = type;
		this.flags = flags;

		// A unique, ever-increasing index. hashCode returns it, while equality stays identity.
		this.Index = nextIndex++;
	}

	/**
	 * Finds attribute registered as property of instance type.
	 * 
	 * @param componentType is control type for lookup
	 * @param key name of the property
	 * 
	 * @return if there is a property with this name for this element type null will be returned
	 */
	protected static ChartCustomAttribute<?> findAttribute(final Class<?> componentType, final String key) {
		ChartCustomAttribute<?> result = null;
		for (final ChartCustomAttribute<?> attribute : ChartCustomAttribute.registry) {
			// The owner must be the exact class; subclasses do not match. The name match ignores
			// case.
			if (attribute.Owner == componentType && attribute.Name.equalsIgnoreCase(key)) {
				result = attribute;
				break;
			}
		}

		return result;
	}

	/**
	 * Finds attribute registered as property of instance type.
	 * 
	 * @param key name of the property
	 * 
	 * @return if there is a property with this name for this element type null will be returned
	 */
	protected static ChartCustomAttribute<?> findAttribute(final String key) {
		ChartCustomAttribute<?> result = null;
		for (final ChartCustomAttribute<?> attribute : ChartCustomAttribute.registry) {
			// Returns the first registration with this name, whatever its owner.
			if (attribute.Name.equalsIgnoreCase(key)) {
				result = attribute;
				break;
			}
		}

		return result;
	}

	/**
	 * Registers custom attribute for the system
	 * 
	 * @param name name of attribute.
	 * @param ownerType type of {@link Class} that owns this attribute
	 * @param valueType type of {@link Class} for the value
	 * @param defValue the parsed default value
	 */
	public static <TValue> ChartCustomAttribute<TValue> register(final String name, final Class<?> ownerType, final Class<TValue> valueType, final TValue defValue) {
		return register(name, ownerType, valueType, defValue, 0x00);
	}

	/**
	 * Registers custom attribute for the system
	 * 
	 * @param name name of attribute.
	 * @param ownerType type of {@link Class} that owns this attribute
	 * @param valueType type of {@link Class} for the value
	 * @param defValue the parsed default value
	 */
	public static <TValue> ChartCustomAttribute<TValue> register(final String name, final Class<?> ownerType, final Class<TValue> valueType, final TValue defValue, final int flags) {
		char[] characters = name.toCharArray();
		// Only the space character is rejected. Other whitespace passes.
		for (final char character : characters)
			if (character == ' ')
				throw new InvalidParameterException("name");

		// Ignores case, as findAttribute does, so no registration is hidden by an earlier one.
		for (final ChartCustomAttribute<?> attribute : registry)
			if (attribute.Name.equalsIgnoreCase(name) && attribute.Owner == ownerType)
				throw new InvalidParameterException("Attribute already presents");

		ChartCustomAttribute<TValue> instance = new ChartCustomAttribute<TValue>(name, ownerType, valueType, defValue, flags);
		registry.add(instance);
		return instance;
	}

	/**
	 * Get hash code for this attribute.
	 * 
	 * @return HashCode
	 */
	@Override
	public final int hashCode() {
		return this.Index;
	}

	/**
	 * Parse value.
	 * 
	 * @param textualValue The textual value.
	 * @return Parsed value if operation was executed.
	 */
	protected final TValue parse(String textualValue) {
		TValue result = null;

		try {
			// Type needs a public static valueOf(String), such as boxed primitives and enums. A
			// primitive type uses its boxed one (the default value's class), and String its
			// valueOf(Object). Any failure is printed and null is returned.
			final Class<?> type = this.Type.isPrimitive() ? this.DefaultValue.getClass() : this.Type;
			Method parseMethod = type.getMethod("valueOf", type == String.class ? Object.class : String.class);
			try {
				result = (TValue) parseMethod.invoke(null, textualValue);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return result;
	}
}
