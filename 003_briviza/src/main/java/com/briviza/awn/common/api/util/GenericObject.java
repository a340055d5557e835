package com.briviza.awn.common.api.util;

import java.lang.reflect.Field;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Generic container. Contains several implementations of <code>equals</code> and <code>hashcode</code> methods, based on a class of object
 * filter described by a {@link GenericObjectFieldFilter}.
 * 
 * @param <T>
 *            the type of object to carry
 */
public class GenericObject<T> {

	/**
	 * The adapted <code>toString</code> implementation.
	 */
	public class RecursiveToStringStyle extends ToStringStyle {

		/**
		 * ToStringStyle implements Serializable, hence the id.
		 */
		private static final long serialVersionUID = -7515295363468999761L;

		/**
		 * The usage level.
		 */
		private final int level;

		/**
		 * Create this string style with some initial values.
		 * 
		 * @param level
		 *            the default usage level
		 */
		public RecursiveToStringStyle(final int level) {
			super();
			this.level = level;
			setContentStart("[");
			// Each level indents by that many spaces: level 3 gives three spaces before fields and
			// "  ]" at the end. Nested values use level + 1.
			setFieldSeparator(SystemUtils.LINE_SEPARATOR + StringUtils.leftPad(" ", this.level));
			setFieldSeparatorAtStart(true);
			setContentEnd(SystemUtils.LINE_SEPARATOR + StringUtils.leftPad("]", this.level));
		}

		/**
		 * Get the usage level.
		 * 
		 * @return the usage level
		 */
		public int getLevel() {
			return level;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see org.apache.commons.lang.builder.ToStringStyle#appendDetail(java.lang.StringBuffer, java.lang.String, java.lang.Object)
		 */
		@Override
		protected void appendDetail(final StringBuffer buffer, final String fieldName, final Object value) {
			if (value instanceof String) {
				buffer.append((String) value);
			} else {
				Field field;
				try {
					// Primitive wrappers such as Integer declare a static TYPE holding a primitive
					// Class, so they are appended directly. Classes without it throw
					// NoSuchFieldException and are expanded by reflection one level deeper.
					field = value.getClass().getDeclaredField("TYPE");
					Object type;

					// field.get(null) works only because TYPE is static.
					type = field.get(null);
					if ((type instanceof Class<?>) && ((Class<?>) type).isPrimitive()) {
						buffer.append(value);
					} else {
						buffer.append(ToStringBuilder.reflectionToString(value, new RecursiveToStringStyle(getLevel() + 1)));
					}
				} catch (SecurityException e) {
					buffer.append(ToStringBuilder.reflectionToString(value, new RecursiveToStringStyle(getLevel() + 1)));
				} catch (NoSuchFieldException e) {
					buffer.append(ToStringBuilder.reflectionToString(value, new RecursiveToStringStyle(getLevel() + 1)));
				} catch (IllegalArgumentException e) {
					buffer.append(ToStringBuilder.reflectionToString(value, new RecursiveToStringStyle(getLevel() + 1)));
				} catch (IllegalAccessException e) {
					buffer.append(ToStringBuilder.reflectionToString(value, new RecursiveToStringStyle(getLevel() + 1)));
				}
			}
		}
	}

	/** a filter on fields of <code>T</code>. */
	private GenericObjectFieldFilter fieldFilter;
	/** the content of the container. */
	private final T object;

	/**
	 * Create this generic object with some initial values.
	 * 
	 * @param fieldFilter
	 *            the initial filter
	 * @param object
	 *            the initial content
	 */
	public GenericObject(final GenericObjectFieldFilter fieldFilter, final T object) {
		super();
		this.fieldFilter = fieldFilter;
		this.object = object;
	}

	/**
	 * Create this generic object with some initial values.
	 * 
	 * @param object
	 *            the initial content
	 */
	public GenericObject(final T object) {
		super();
		this.object = object;
		this.fieldFilter = new GenericObjectExcludeFieldFilter();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		GenericObject<?> other = (GenericObject<?>) obj;
		// Two wrappers holding null are equal; null against non-null is not.
		if (object == null) {
			if (other.object != null) {
				return false;
			}
		} else if (!EqualsBuilder.reflectionEquals(this.object, other.getObject(), fieldFilter.getFilteredFields(this.object))) {
			return false;
		}
		return true;
	}

	/**
	 * Get the internal content of the object.
	 * 
	 * @return the internal content of the object
	 */
	public T getObject() {
		return object;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same exclusions as equals, so wrappers that compare equal also hash equal.
		if (object == null) {
			return 0;
		}
		return HashCodeBuilder.reflectionHashCode(object, fieldFilter.getFilteredFields(object));
	}

	/**
	 * set the filter.
	 * 
	 * @param fieldFilter
	 *            the filter
	 */
	public void setFieldFilter(final GenericObjectFieldFilter fieldFilter) {
		this.fieldFilter = fieldFilter;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The top level starts at level 1.
		return ToStringBuilder.reflectionToString(object, new RecursiveToStringStyle(1));
	}
}
