package tj.proj.org.aprojectenterprise.entitys;

/**
 * Data of the change-avatar reply (multipart field Data.FilePath): the new avatar address.
 */
public class AccountEntity {
    /**
     * Gson fills the field by its exact name FilePath; renaming it breaks parsing.
     */
    private String FilePath;

    public String getFilePath() {
        return FilePath;
    }

}
