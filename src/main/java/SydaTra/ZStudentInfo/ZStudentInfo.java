package SydaTra.ZStudentInfo;

/**
 * One student record as ZStudentDB reads it; every field starts empty.
 */
public class ZStudentInfo
{
    public String student_face = "";
    public String check_card_list = "";
    public String student_name = "";
    public String student_id = "";
    public String kindergarten_name = "";
    public String class_name = "";

    public void Empty()
    {
        student_face = "";
        check_card_list = "";
        student_name = "";
        student_id = "";
        kindergarten_name = "";
        class_name = "";
    }
}
