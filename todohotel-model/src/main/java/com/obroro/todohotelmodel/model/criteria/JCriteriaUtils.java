/*
 * Builds SQL filter fragments as strings. Each helper returns either an empty string or text that
 * starts with " AND ", so results can be concatenated one after another. Numbers go straight into
 * the text, while string values are quoted and have their single quotes doubled. The IN overloads
 * pass their values down from enum to Integer to Long. A nested Builder collects Long-keyed values
 * into a map.
 */
package com.obroro.todohotelmodel.model.criteria;

import com.obroro.todohotelcommons.model.enums.IEnumValue;
import com.obroro.todohotelcommons.util.JMapBuilder;

import java.util.Arrays;
import java.util.Map;

public class JCriteriaUtils {

  /*
   * Executa Criteria para Long IN (...,...)
   */
  public static String applyCriteriaIn(final String key, final Long[] valores) {
    String criteria = "";
    // A null or empty array yields an empty string. For example, key r.id with {3, 7} gives " AND
    // r.id in  ( 3, 7) ".
    if (valores != null && valores.length > 0) {
      criteria += " AND " + key + " in  ( ";
      for (int i = 0; i < valores.length; i++) {
        criteria += valores[i];
        if (i < valores.length - 1) {
          criteria += ", ";
        }
      }
      criteria += ") ";
    }
    return criteria;
  }

  /*
   * Executa Criteria para Long IN (...,...)
   */
  public static String applyCriteriaIn(final String key, final Integer[] valores) {
    if (valores != null && valores.length > 0) {
      Long[] array = new Long[valores.length];
      for (int i = 0; i < valores.length; i++) {
        // Each element is unboxed, so a null element throws NullPointerException.
        array[i] = valores[i].longValue();
      }
      return applyCriteriaIn(key, array);
    }
    return "";
  }

  /*
   * Executa Criteria para String IN (...,...)
   */
  public static String applyCriteriaIn(final String key, final String[] valores) {
    String criteria = "";
    if (valores != null && valores.length > 0) {
      criteria += " AND " + key + " in  ( ";
      for (int i = 0; i < valores.length; i++) {
        // Each value is trimmed and every single quote is doubled, so " O'Neil " becomes
        // 'O''Neil'. A null element throws NullPointerException.
        criteria += "'" + valores[i].trim().replace("'", "''") + "'";
        if (i < valores.length - 1) {
          criteria += ", ";
        }
      }
      criteria += ") ";
    }
    return criteria;
  }

  /**
   * Executa Criteria para Enum IN (...,...)
   */
  public static String applyCriteriaIn(final String key, final IEnumValue[] valores) {
    if (valores != null && valores.length > 0) {
      Integer[] array = new Integer[valores.length];
      for (int i = 0; i < valores.length; i++) {
        // getValue supplies the number that is listed; the Integer overload then widens it to
        // Long.
        array[i] = valores[i].getValue();
      }
      return applyCriteriaIn(key, array);
    }
    return "";
  }

  /*
   * Executa Criteria para String ILIKE 'XXXX'
   */
  public static String applyCriteriaILike(final String key, final String valor) {
    if (valor == null || valor.isEmpty()) {
      return "";
    }
    // No wildcards are added, so the caller must supply any %. Unlike the IN helper, the value is
    // not trimmed.
    return " AND " + key + " ILIKE '" + valor.replace("'", "''") + "'";
  }

  /*
   * Executa Criteria para String = 'XXXX' ou Numeros = XXXX
   */
  public static String applyCriteriaEquals(final String key, final Object valor) {
    if (valor == null) {
      return "";
    }
    // A zero Long, Integer or Double counts as no filter, just like null. The test checks the
    // exact class, so a zero Short, Float or BigDecimal still yields "=0".
    if (valor.getClass().equals(Long.class) && (Long) valor == 0l) {
      return "";
    }
    if (valor.getClass().equals(Integer.class) && (Integer) valor == 0) {
      return "";
    }
    if (valor.getClass().equals(Double.class) && (Double) valor == 0.0) {
      return "";
    }

    if (valor.getClass().equals(String.class)) {
      return ((String) valor).isEmpty() ? "" : " AND " + key + "='" + ((String) valor).replace("'", "''") + "'";
    } else {
      // An IEnumValue whose static type is Object ends up here and is written through toString
      // rather than getValue.
      return " AND " + key + "=" + valor;
    }

  }

  private static String applyCriteriaEquals(final String key, final Double valor) {
    if (valor == 0.0) {
      return "";
    }
    return " AND " + key + "=" + valor;
  }

  /*
   * Executa Criteria para String <> 'XXXX' ou Numeros <> XXXX
   */
  public static String applyCriteriaNotEquals(final String key, final Object valor) {
    if (valor == null) {
      return "";
    }
    // There is no zero check here: 0 gives " AND key<>0", and only an empty string is skipped.
    if (valor.getClass().equals(String.class)) {
      return ((String) valor).isEmpty() ? "" : " AND " + key + "<>'" + ((String) valor).replace("'", "''") + "'";
    } else {
      return " AND " + key + "<>" + valor;
    }
  }

  /**
   * Executa Criteria para Enum = X
   */
  public static String applyCriteriaEquals(final String key, final IEnumValue valor) {
    if (valor == null) {
      return "";
    }
    return " AND " + key + " = " + valor.getValue();
  }

  /*
   * Executa Criteria para >=
   */
  public static String applyCriteriaGE(final String key, final Long valor) {
    // Null means no bound, but zero is written as is, giving " AND key >= 0".
    if (valor == null) {
      return "";
    }
    return " AND " + key + " >= " + valor;
  }

  public static String applyCriteriaLT(final String key, final Long valor) {
    if (valor == null) {
      return "";
    }
    return " AND " + key + " < " + valor;
  }

  public static String applyCriteriaLE(final String key, final Long valor) {
    if (valor == null) {
      return "";
    }
    return " AND " + key + " <= " + valor;
  }

  public static class Builder {
    private final JMapBuilder<Long, Object> mapBuilder = new JMapBuilder<>();

    private Builder() {

    }

    public Builder put(Long key, Object value) {
      mapBuilder.put(key, value);
      return this;
    }

    public Map<Long, Object> build() {
      // unmodifiable() is called on the shared JMapBuilder before build(), so it is in effect when
      // the map is produced.
      mapBuilder.unmodifiable();
      return mapBuilder.build();
    }

  }

  /**
   * Returns a copy of the array with the element added at the end.
   */
  public static <T> T[] append(T[] arr, T element) {
    final int N = arr.length;
    // Arrays.copyOf keeps the runtime component type of the array and copies every element on each
    // call. A null arr throws NullPointerException.
    arr = Arrays.copyOf(arr, N + 1);
    arr[N] = element;
    return arr;
  }

  public static Builder builder() {
    return new Builder();
  }

}
