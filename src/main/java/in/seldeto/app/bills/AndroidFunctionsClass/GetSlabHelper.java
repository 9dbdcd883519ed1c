/*
 * Carries one slab between the GetSlab data and prefs. Gson builds it through the no-argument
 * constructor, the full constructor sets all eight strings, and callers read back only the id,
 * name and model type.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

/**
 * One slab of the GetSlab call. Gson writes and reads it in prefs "slabList", so the field names
 * are the JSON names.
 */
public class GetSlabHelper {
    /**
     * Fields without getters are still written to and read from the JSON, so renaming any of them
     * changes the stored format.
     */
    String ID, Name, EntryBy, EntryDate, ModifyBy, ModifyDate, DeleteFlag, ModelType;

    public GetSlabHelper() {
    }

    public GetSlabHelper(String ID, String Name, String EntryBy, String EntryDate, String ModifyBy, String ModifyDate, String DeleteFlag, String ModelType) {
        this.ID = ID;
        this.Name = Name;
        this.EntryBy = EntryBy;
        this.EntryDate = EntryDate;
        this.ModifyBy = ModifyBy;
        this.ModifyDate = ModifyDate;
        this.DeleteFlag = DeleteFlag;
        this.ModelType = ModelType;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getModelType() {
        return ModelType;
    }
}
