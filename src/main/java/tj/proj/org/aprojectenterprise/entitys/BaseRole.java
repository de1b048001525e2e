package tj.proj.org.aprojectenterprise.entitys;

/**
 * A role a company gives its employees.
 */
public class BaseRole {
    private int Id;
    private String Name;

    /**
     * Roles can be built in code as well as parsed. With no setters, id and name are fixed after
     * construction.
     */
    public BaseRole(int id, String name) {
        Id = id;
        Name = name;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

}
