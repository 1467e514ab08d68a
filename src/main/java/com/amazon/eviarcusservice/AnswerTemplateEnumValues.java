/*
 * Names eight fixed template strings as constants and also hands them out together through
 * values().
 */
package com.amazon.eviarcusservice;

public class AnswerTemplateEnumValues
{
   private AnswerTemplateEnumValues()
   {
      // Throws even when the constructor is reached by reflection, so the class only serves its
      // static members.
      throw new UnsupportedOperationException();
   }

   public static final String ANSWER = "answer";
   public static final String FALSE = "false";
   public static final String IMAGE = "image";
   public static final String IMAGE_LIST = "image-list";
   public static final String NOT_UNDERSTOOD = "not-understood";
   public static final String TK_EDITORIAL_ANSWER = "tk-editorial-answer";
   public static final String TRUE = "true";
   public static final String UNDERSTOOD = "understood";

   /**
    * Repeats the literals instead of referring to the constants, so a new constant must be added
    * here as well; values() returns this same array on every call.
    */
   private static final String[] values =
   {
      "answer",
      "true",
      "false",
      "image-list",
      "image",
      "understood",
      "not-understood",
      "tk-editorial-answer",
   };

   public static String[] values()
   {
      return values;
   }
}
