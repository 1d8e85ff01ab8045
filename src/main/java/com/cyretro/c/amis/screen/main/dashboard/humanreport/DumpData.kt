/*
 * Builds a fixed list of organization units by parsing a hard-coded JSON array into
 * OrganizationEntity objects. The twelve entries form a three-level tree: one root, three branches
 * under it, and eight offices under those branches. Each child points to its parent through
 * ParentID. Each child's MISACode is its parent's MISACode with one more three-digit segment
 * added, so a unit's place in the tree can be read from either field. Every entry has Inactive
 * false and SortOrder null.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

/**
 * Holds no state of its own; the list is produced only through the companion function.
 */
class DumpData {
    /**
     * A companion object lets callers write DumpData.get() without creating a DumpData instance.
     */
    companion object{
        /**
         * Nothing is cached here, so the JSON string is parsed again on every call. For example,
         * the entry coded HN_02 has ParentID equal to the ID of HN, and MISACode /000/001/002/,
         * which extends HN's /000/001/ by one segment. The HN branch has two offices, numbered 002
         * and 003, while HCM and PQ each have three, numbered 001 to 003.
         */
        fun get(): ArrayList<OrganizationEntity> {
            // The anonymous TypeToken subclass keeps the generic type
            // ArrayList<OrganizationEntity> at runtime, so Gson knows the element type despite
            // type erasure. JSON keys must match how OrganizationEntity is mapped for Gson; any
            // field without a matching key keeps its default value. The trailing !! makes a null
            // result from convertJsonToList throw NullPointerException here instead of returning
            // null.
            return MISACommon.convertJsonToList("[" +
                    "    {" +
                    "      \"OrganizationUnitID\": \"bab37188-f99c-4263-86b1-4d7af97d4f4b\"," +
                    "      \"OrganizationUnitCode\": \"HDUWBA3A\"," +
                    "      \"OrganizationUnitName\": \"ORGROOT\"," +
                    "      \"MISACode\": \"/000/\"," +
                    "      \"ParentID\": null," +
                    "      \"IsParent\": false," +
                    "      \"Inactive\": false," +
                    "      \"SortOrder\": null" +
                    "    }," +
                    "    {" +
                    "      \"OrganizationUnitID\": \"3ca19493-97b9-412b-9f22-5735ab3fa1e9\"," +
                    "      \"OrganizationUnitCode\": \"HN\"," +
                    "      \"OrganizationUnitName\": \"Chi nhánh Hà Nội\"," +
                    "      \"MISACode\": \"/000/001/\"," +
                    "      \"ParentID\": \"bab37188-f99c-4263-86b1-4d7af97d4f4b\"," +
                    "      \"IsParent\": false," +
                    "      \"Inactive\": false," +
                    "      \"SortOrder\": null" +
                    "    }," +
                    "    {" +
                    "      \"OrganizationUnitID\": \"20a9e9d2-5f62-4d3a-94ec-1706044e6525\"," +
                    "      \"OrganizationUnitCode\": \"HN_02\"," +
                    "      \"OrganizationUnitName\": \"Văn phòng Hoàn Kiếm\"," +
                    "      \"MISACode\": \"/000/001/002/\"," +
                    "      \"ParentID\": \"3ca19493-97b9-412b-9f22-5735ab3fa1e9\"," +
                    "      \"IsParent\": false," +
                    "      \"Inactive\": false," +
                    "      \"SortOrder\": null" +
                    "    }," +
                    "    {" +
                    "      \"OrganizationUnitID\": \"cbef646a-994d-432f-9f18-1669398951b4\"," +
                    "      \"OrganizationUnitCode\": \"HN_03\"," +
                    "      \"OrganizationUnitName\": \"Văn phòng Đống Đa\"," +
                    "      \"MISACode\": \"/000/001/003/\"," +
                    "      \"ParentID\": \"3ca19493-97b9-412b-9f22-5735ab3fa1e9\"," +
                    "      \"IsParent\": false," +
                    "      \"Inactive\": false," +
                    "      \"SortOrder\": null" +
                    "    }," +
                    "    {" +
                    "      \"OrganizationUnitID\": \"6fe11210-9768-49c2-89da-e379057ce41f\"," +
                    "      \"OrganizationUnitCode\": \"HCM \"," +
                    "      \"OrganizationUnitName\": \"Chi nhánh Hồ Chí Minh\"," +
                    "      \"MISACode\": \"/000/002/\"," +
                    "      \"ParentID\": \"bab37188-f99c-4263-86b1-4d7af97d4f4b\"," +
                    "      \"IsParent\": false," +
                    "      \"Inactive\": false," +
                    "      \"SortOrder\": null" +
                    "    }," +
                    "    {" +
                    "      \"OrganizationUnitID\": \"34a9813f-1823-4494-ba72-423651c80844\"," +
                    "      \"OrganizationUnitCode\": \"HCM _01\"," +
                    "      \"OrganizationUnitName\": \"Văn phòng quận 1\"," +
                    "      \"MISACode\": \"/000/002/001/\"," +
                    "      \"ParentID\": \"6fe11210-9768-49c2-89da-e379057ce41f\"," +
                    "      \"IsParent\": false," +
                    "      \"Inactive\": false," +
                    "      \"SortOrder\": null" +
                    "    }," +
                    "    {" +
                    "      \"OrganizationUnitID\": \"793a3993-e11a-4031-9d29-addbbf55e834\"," +
                    "      \"OrganizationUnitCode\": \"HCM _02\"," +
                    "      \"OrganizationUnitName\": \"Văn phòng quận 2\"," +
                    "      \"MISACode\": \"/000/002/002/\"," +
                    "      \"ParentID\": \"6fe11210-9768-49c2-89da-e379057ce41f\"," +
                    "      \"IsParent\": false," +
                    "      \"Inactive\": false," +
                    "      \"SortOrder\": null" +
                    "    }," +
                    "    {" +
                    "      \"OrganizationUnitID\": \"060afadd-366b-47fd-877f-93554116287c\"," +
                    "      \"OrganizationUnitCode\": \"HCM _03\"," +
                    "      \"OrganizationUnitName\": \"Văn phòng quận 3\"," +
                    "      \"MISACode\": \"/000/002/003/\"," +
                    "      \"ParentID\": \"6fe11210-9768-49c2-89da-e379057ce41f\"," +
                    "      \"IsParent\": false," +
                    "      \"Inactive\": false," +
                    "      \"SortOrder\": null" +
                    "    }," +
                    "    {" +
                    "      \"OrganizationUnitID\": \"4e4eb591-f68a-42e8-9353-f4331cb53c16\"," +
                    "      \"OrganizationUnitCode\": \"PQ\"," +
                    "      \"OrganizationUnitName\": \"Chi nhánh Phú Quốc\"," +
                    "      \"MISACode\": \"/000/003/\"," +
                    "      \"ParentID\": \"bab37188-f99c-4263-86b1-4d7af97d4f4b\"," +
                    "      \"IsParent\": false," +
                    "      \"Inactive\": false," +
                    "      \"SortOrder\": null" +
                    "    }," +
                    "    {" +
                    "      \"OrganizationUnitID\": \"c437e01f-97f0-4af0-a6d8-390d6864662b\"," +
                    "      \"OrganizationUnitCode\": \"PQ_01\"," +
                    "      \"OrganizationUnitName\": \"Văn phòng PQ1\"," +
                    "      \"MISACode\": \"/000/003/001/\"," +
                    "      \"ParentID\": \"4e4eb591-f68a-42e8-9353-f4331cb53c16\"," +
                    "      \"IsParent\": false," +
                    "      \"Inactive\": false," +
                    "      \"SortOrder\": null" +
                    "    }," +
                    "    {" +
                    "      \"OrganizationUnitID\": \"a21197ce-f274-484f-9ddb-7fa5a2835ed5\"," +
                    "      \"OrganizationUnitCode\": \"PQ_02\"," +
                    "      \"OrganizationUnitName\": \"Văn phòng PQ2\"," +
                    "      \"MISACode\": \"/000/003/002/\"," +
                    "      \"ParentID\": \"4e4eb591-f68a-42e8-9353-f4331cb53c16\"," +
                    "      \"IsParent\": false," +
                    "      \"Inactive\": false," +
                    "      \"SortOrder\": null" +
                    "    }," +
                    "    {" +
                    "      \"OrganizationUnitID\": \"6f9ce5c6-6c0a-4c7f-ac08-eebf54822299\"," +
                    "      \"OrganizationUnitCode\": \"PQ_03\"," +
                    "      \"OrganizationUnitName\": \"Văn phòng PQ3\"," +
                    "      \"MISACode\": \"/000/003/003/\"," +
                    "      \"ParentID\": \"4e4eb591-f68a-42e8-9353-f4331cb53c16\"," +
                    "      \"IsParent\": false," +
                    "      \"Inactive\": false," +
                    "      \"SortOrder\": null" +
                    "    }" +
                    "  ]", object :TypeToken<ArrayList<OrganizationEntity>>(){}.type)!!
        }
    }
}
