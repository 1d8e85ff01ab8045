/*
 * Turns a process input configuration into data for a table view. Column headers come from the
 * configured option list, and each JSON object in the input's data list becomes one row of cells.
 * Each cell's value is converted to display text by the option at the same position: select IDs
 * become names, UTC timestamps become local dates, and nested employee, organization or
 * job-position JSON becomes names. Row headers are an empty list. One option list drives both the
 * headers and the per-column conversion, so the two line up by index.
 */
package com.cyretro.c.amis.customview.tableview;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.tableview.model.Cell;
import com.cyretro.c.amis.customview.tableview.model.ColumnHeader;
import com.cyretro.c.amis.customview.tableview.model.RowHeader;
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity;
import com.cyretro.c.amis.data.entities.process.addprocess.DataSelectTable;
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess;
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig;
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity;
import com.cyretro.c.amis.data.entities.process.addprocess.Option;
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TableViewModel {
    @DrawableRes
    private final int mBoyDrawable;
    @DrawableRes
    private final int mGirlDrawable;
    @DrawableRes
    private final int mHappyDrawable;
    @DrawableRes
    private final int mSadDrawable;

    private static final int ROW_SIZE = 500;
    private static final int COLUMN_SIZE = 500;
    /**
     * These positions and values match the checks in the cell holders: mood 2 is happy, and gender
     * 1 is male.
     */
    public static final int GENDER_COLUMN_INDEX = 4;
    public static final int MOOD_COLUMN_INDEX = 3;
    public static final int HAPPY = 2;
    public static final int SAD = 1;
    public static final int BOY = 1;
    public static final int GIRL = 2;


    public TableViewModel() {
        super();
        mBoyDrawable = R.drawable.ic_male;
        mGirlDrawable = R.drawable.ic_female;
        mHappyDrawable = R.drawable.ic_happy;
        mSadDrawable = R.drawable.ic_sad;
    }


    @DrawableRes
    public int getDrawable(int moodValue, boolean isBoy) {
        if (isBoy) {
            return moodValue == 1 ? mBoyDrawable : mGirlDrawable;
        } else {
            return moodValue == 1 ? mSadDrawable : mHappyDrawable;
        }
    }

    @NonNull
    private List<ColumnHeader> getRandomColumnHeaderList(InputConfig inputConfig) {

        List<ColumnHeader> columnHeaders = new ArrayList<>();

        // Gives one header per option, in list order, with the option ID as the header's id and
        // the option's input name as its text.
        for (Option x : inputConfig.getDataTypeSetting().getListOption()) {
            columnHeaders.add(new ColumnHeader(x.getOptionID(), x.getOptionInputName()));
        }

        return columnHeaders;
    }

    @NonNull
    public List<List<Cell>> getCellList(InputConfig inputConfig) {
        return getCellListForSortingTest(inputConfig);
    }

    @NonNull
    public List<ColumnHeader> getColumnHeaderList(InputConfig inputConfig) {
        return getRandomColumnHeaderList(inputConfig);
    }

    @NonNull
    public List<RowHeader> getRowHeaderList() {
        return getSimpleRowHeaderList();
    }

    @NonNull
    private List<RowHeader> getSimpleRowHeaderList() {

        // A new empty list is returned on each call, so the table gets no row header labels.
        return new ArrayList<>();
    }

    @NonNull
    private List<List<Cell>> getCellListForSortingTest(InputConfig inputConfig) {

        List<List<Cell>> list = new ArrayList<>();
        try {
            // The cast expects an ArrayList of Gson JsonObjects. Any exception here or in the
            // loops is caught below, and the method returns the rows finished so far.
            ArrayList<JsonObject> listJsonDataOil = (ArrayList<JsonObject>) inputConfig.getInputValue().getListData();

            // When there is no data, the result is an empty table rather than an error.
            if (listJsonDataOil == null) {
                return list;
            }
            for (int i = 0; i < listJsonDataOil.size(); i++) {
                List<Cell> cellList = new ArrayList<>();
                JsonObject jo = listJsonDataOil.get(i);
                // The keys are copied into a list so a column index can address them. Gson's
                // JsonObject keeps insertion order, and that order is what pairs key i with option
                // i.
                ArrayList<String> keys = new ArrayList<>(jo.keySet());

                for (int column = 0; column < jo.keySet().size(); column++) {

                    JsonElement je = jo.get(keys.get(column));
                    // The cell id joins the column and row indexes, so column 2 of row 5 gives
                    // "2-5". An object with more keys than options throws
                    // IndexOutOfBoundsException, which ends the whole loop.
                    Cell cell = new Cell(column + "-" + i, getCellStringValue(je, inputConfig.getDataTypeSetting().getListOption().get(column)));
                    cellList.add(cell);
                }
                list.add(cellList);
            }

        } catch (Exception e) {
            // Rows completed before the failure stay in the result, and the row that failed is
            // dropped.
            e.printStackTrace();
        }


        return list;
    }

    /**
     * Returns the display text for one JSON value, chosen by the option's control type. When no
     * branch returns, or a conversion throws, the value's JSON text with its double quotes removed
     * is returned.
     */
    private Object getCellStringValue(JsonElement je, Option option) {

        // Removing the quotes turns the JSON string "abc" into abc, while a number such as 42
        // stays as written.
        String s = je.toString().replace("\"", "");
        try {
            if (option.getControlType() != null) {
                // A JSON null prints as the text null, so typed options show it as an empty cell.
                if (je == null || s.equals("null"))
                    return "";

                // For a select control, the stored value is an option ID. It is compared
                // case-insensitively with each entry and replaced by that entry's name; with no
                // match, the raw text is returned.
                if (option.getControlType() == EDataTypeProcess.ValueSelect.getValue()) {
                    for (DataSelectTable dataSelectModel : option.getListDataSelectTable()) {
                        if (dataSelectModel.getOptionID().equalsIgnoreCase(s))
                            return dataSelectModel.getOptionInputName();
                    }

                } else if (option.getControlType() == EDataTypeProcess.Date.getValue()) {
                    Calendar calendar = Calendar.getInstance();
                    // 'Z' is matched as literal text, so the time is read explicitly as UTC.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // A value that does not follow this exact pattern throws ParseException, which
                    // is caught, and the raw text is returned.
                    Date date = simpleDateFormat.parse(s);
                    calendar.setTime(date);

                    // The output formatters use the device's default time zone, not UTC. A format
                    // other than date or datetime falls through to the raw text.
                    if (option.getFormatColumn().equalsIgnoreCase("date")) {
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        s = simpleDateFormat1.format(date);
                        return s;
                    } else if (option.getFormatColumn().equalsIgnoreCase("datetime")) {
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                        s = simpleDateFormat1.format(date);
                        return s;
                    }
                } else if (option.getControlType() == EDataTypeProcess.Employee.getValue()) {
                    // The element must be a JSON string that itself holds employee JSON:
                    // getAsString unwraps it, and Gson then parses the inner text.
                    ProcessEmployee processEmployeeModel = new Gson().fromJson(je.getAsString(), ProcessEmployee.class);
                    return processEmployeeModel.getFullName();

                } else if (option.getControlType() == EDataTypeProcess.Organization.getValue()) {
                    ArrayList<OrganizationEntity> listOrg = new ArrayList<>();
                    Type type = new TypeToken<ArrayList<OrganizationEntity>>() {
                    }.getType();
                    // This uses the same two-step decoding as employees and yields a list of
                    // organization units.
                    listOrg = new Gson().fromJson(je.getAsString(), type);
                    StringBuilder stringBuilder = new StringBuilder("");
                    if (listOrg != null && listOrg.size() > 0) {
                        for (OrganizationEntity org : listOrg) {
                            stringBuilder.append(org.getOrganizationUnitName());
                            // The separator goes only between names, so three units give "A; B;
                            // C", and an empty or null list gives an empty cell.
                            if (listOrg.indexOf(org) != listOrg.size() - 1)
                                stringBuilder.append("; ");
                        }
                    }
                    return stringBuilder.toString();
                } else if (option.getControlType() == EDataTypeProcess.JobPosition.getValue()) {
                    ArrayList<JobPositionEntity> listJobPosition = new ArrayList<>();
                    Type type = new TypeToken<ArrayList<JobPositionEntity>>() {
                    }.getType();
                    listJobPosition = new Gson().fromJson(je.getAsString(), type);
                    StringBuilder stringBuilder = new StringBuilder("");
                    if (listJobPosition != null && listJobPosition.size() > 0) {
                        for (JobPositionEntity org : listJobPosition) {
                            stringBuilder.append(org.getJobPositionName());
                            // Names are joined the same way as organizations, using job position
                            // names.
                            if (listJobPosition.indexOf(org) != listJobPosition.size() - 1)
                                stringBuilder.append("; ");
                        }
                    }
                    return stringBuilder.toString();
                }
            }
            // This return is reached for options with no control type, for other control types,
            // and for unmatched selects.
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This return is reached after a caught failure, such as a malformed date or invalid
        // nested JSON.
        return s;

    }


}
