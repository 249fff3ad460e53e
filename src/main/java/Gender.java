/**
 * Maps a stored gender code to a label: "1" to "Male", "2" to "Female"; null, empty or any other
 * number yields Utils.emptyText.
 */
public class Gender
{
   public static int MALE = 1;
   public static int FEMALE = 2;

   public static String parseGender(String input)
   {
      if ((input == null) || input.equals(Utils.emptyText))
         return Utils.emptyText;

      switch (Integer.parseInt(input))
      {
         case 1:

            return "Male";

         case 2:

            return "Female";

         default:

            return Utils.emptyText;
      }
   }
}
