/*
 * Defines the SQLite schema for one local database file per event and keeps it current. The class
 * holds a CREATE and a DROP statement for each table as string fields. onCreate runs every CREATE
 * when a file is opened for the first time. onUpgrade drops every table and then calls onCreate
 * again, so any version change empties the file. The file name is built from an event id, taken
 * either from the stored preference or from a constructor argument, and getInstance caches one
 * helper in a static field.
 */
package com.norralix.santalucia.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norralix.santalucia.api.PreferencesNorralix;

/**
 * SQLiteOpenHelper runs onCreate or onUpgrade lazily, when getReadableDatabase or
 * getWritableDatabase first opens the file, not when the constructor runs. To add a table, run its
 * CREATE in onCreate and its DROP in onUpgrade, and raise DATABASE_VERSION. Without the version
 * bump, existing files never get the table, because onCreate only runs for a new file. No table
 * declares a FOREIGN KEY, so integer columns that hold another table's id are never checked
 * against that table.
 */
public class EventDatabase extends SQLiteOpenHelper {

    /**
     * This is the only public schema string, so code outside the class can use it. It is also the
     * only one declared static. The table has no primary key, so several rows may share an id, and
     * an update or delete filtered by id affects all of them.
     */
    public static final String CREATE_TABLE_BLANK_PAGE =
            "CREATE TABLE blankPage("
                    + "id INTEGER, "
                    + "title TEXT, "
                    + "type INTEGER, "
                    + "to2 INTEGER, "
                    + "icon INTEGER, "
                    + "content TEXT"
                    + ");";

    /**
     * id is INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid. Inserting a
     * second row with an existing id fails with a constraint error unless the insert uses a
     * conflict strategy such as replace. Inserting with a null id makes SQLite assign one. The
     * *_search columns are separate TEXT columns beside name, lastname, position and company, so
     * the schema never updates them when those columns change.
     */
    private final String CREATE_TABLE_ATTENDEE =
            "CREATE TABLE Attendee("
                    + "id INTEGER PRIMARY KEY,"
                    + "event INTEGER,"
                    + "dynamic_fields TEXT,"
                    + "name TEXT,"
                    + "deactivated INTEGER,"
                    + "lastname TEXT,"
                    + "position TEXT,"
                    + "company TEXT,"
                    + "name_search TEXT,"
                    + "last_name_search TEXT,"
                    + "position_search TEXT,"
                    + "company_search TEXT,"
                    + "img TEXT,"
                    + "role INTEGER,"
                    + "description TEXT,"
                    + "web TEXT,"
                    + "linkedin TEXT,"
                    + "twitter TEXT,"
                    + "facebook TEXT,"
                    + "behance TEXT,"
                    + "youtube TEXT,"
                    + "contactmail TEXT,"
                    + "instagram TEXT,"
                    + "is_vip INTEGER,"
                    + "orderAZ INTEGER,"
                    + "is_sponsor INTEGER,"
                    + "is_speaker INTEGER,"
                    + "is_exhibitor INTEGER,"
                    + "is_organizer INTEGER,"
                    + "is_favorite INTEGER,"
                    + "sponsor_category INTEGER,"
                    + "perms_leads INTEGER,"
                    + "note TEXT, "
                    + "qr_public TEXT, "
                    + "score INTEGER, "
                    + "num_att INTEGER, "
                    + "orderTime INTEGER, "
                    + "networking INTEGER, "
                    + "user_exhibitor INTEGER, "
                    + "subroles TEXT, "
                    + "stand TEXT, "
                    + "phone TEXT, "
                    + "dni TEXT, "
                    + "soundcloud TEXT);";

    /**
     * IF EXISTS makes this a no-op when the table is absent, so onUpgrade does not fail on a file
     * that never had Attendee. Every DROP string in the class uses the same form.
     */
    private final String DROP_TABLE_ATTENDEE = "DROP TABLE IF EXISTS Attendee";

    /**
     * date is TEXT, so ORDER BY date compares character by character rather than by time. For
     * example, "9/1" sorts after "10/1" because '9' is greater than '1'. Any ordering by time has
     * to come from a text format that sorts correctly or from noti_order.
     */
    private final String CREATE_TABLE_NOTIS =
            "CREATE TABLE notifications("
                    + "id INTEGER PRIMARY KEY,"
                    + "date TEXT,"
                    + "message TEXT,"
                    + "new INTEGER,"
                    + "noti_order INTEGER,"
                    + "user INTEGER"
                    + ");";

    private final String DROP_TABLE_NOTIS = "DROP TABLE IF EXISTS notifications";

    /**
     * Keyed by id. SQLite returns rows in no guaranteed order without ORDER BY, so a stable photo
     * order has to come from queries that sort on photo_order.
     */
    private final String CREATE_TABLE_PHOTOS =
            "CREATE TABLE Photo("
                    + "id INTEGER PRIMARY KEY,"
                    + "user INTEGER,"
                    + "likes INTEGER,"
                    + "my_like INTEGER,"
                    + "gallery INTEGER,"
                    + "photo_order INTEGER,"
                    + "image TEXT,"
                    + "desc TEXT,"
                    + "thumb TEXT"
                    + ");";

    private final String DROP_TABLE_PHOTOS = "DROP TABLE IF EXISTS Photo";

    /**
     * total is a stored INTEGER, not a computed value. Nothing in the schema keeps it equal to the
     * number of Photo rows whose gallery column holds this id.
     */
    private final String CREATE_TABLE_GALLERY =
            "CREATE TABLE Gallery("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT,"
                    + "image TEXT,"
                    + "date TEXT,"
                    + "total INTEGER,"
                    + "gallery_order INTEGER,"
                    + "thumb TEXT"
                    + ");";

    private final String DROP_TABLE_GALLERY = "DROP TABLE IF EXISTS Gallery";

    /**
     * Has no key and no id column, so identical rows can be stored more than once. A single row
     * can only be picked out by its column values or by the implicit rowid.
     */
    private final String CREATE_TABLE_SCAN =
            "CREATE TABLE scanner("
                    + "name TEXT ,"
                    + "last_name TEXT ,"
                    + "position TEXT ,"
                    + "company TEXT ,"
                    + "email TEXT"
                    + ");";

    private final String DROP_TABLE_SCAN = "DROP TABLE IF EXISTS scanner";

    /**
     * Has two INTEGER columns and no key, so the table can hold several rows for the same event
     * value. Any code that needs one row per event must enforce that itself, for example by
     * deleting before it inserts.
     */
    private final String CREATE_TABLE_SESSION =
            "CREATE TABLE Session("
                    + "event INTEGER ,"
                    + "state INTEGER"
                    + ");";

    private final String DROP_TABLE_SESSION = "DROP TABLE IF EXISTS Session";

    /**
     * Shares most Attendee columns, but id is a plain INTEGER with no key, so the same id may
     * appear in several rows. It lacks the *_search columns and others such as stand, phone and
     * dni. It adds noRead, which Attendee does not have.
     */
    private final String CREATE_TABLE_ATTENDEE_MESSAGES =
            "CREATE TABLE Attendee_messages("
                    + "id INTEGER,"
                    + "event INTEGER,"
                    + "dynamic_fields TEXT,"
                    + "name TEXT,"
                    + "deactivated INTEGER,"
                    + "lastname TEXT,"
                    + "position TEXT,"
                    + "company TEXT,"
                    + "img TEXT,"
                    + "role INTEGER,"
                    + "description TEXT,"
                    + "web TEXT,"
                    + "linkedin TEXT,"
                    + "twitter TEXT,"
                    + "facebook TEXT,"
                    + "behance TEXT,"
                    + "youtube TEXT,"
                    + "contactmail TEXT,"
                    + "instagram TEXT,"
                    + "is_vip INTEGER,"
                    + "is_sponsor INTEGER,"
                    + "is_speaker INTEGER,"
                    + "is_exhibitor INTEGER,"
                    + "is_organizer INTEGER,"
                    + "is_favorite INTEGER,"
                    + "sponsor_category INTEGER,"
                    + "perms_leads INTEGER,"
                    + "note TEXT, "
                    + "qr_public TEXT, "
                    + "score INTEGER, "
                    + "orderTime INTEGER, "
                    + "subroles TEXT, "
                    + "noRead INTEGER, "
                    + "soundcloud TEXT);";

    private final String DROP_TABLE_ATTENDEE_MESSAGES = "DROP TABLE IF EXISTS Attendee_messages";

    /**
     * AUTOINCREMENT makes SQLite assign ids larger than any id the table has used before, tracked
     * in sqlite_sequence, so ids of deleted rows are not handed out again. An explicit id on
     * insert is still stored as given. Queries must use the column names exactly as written here,
     * including url_intagram and perms_yotube.
     */
    private final String CREATE_TABLE_MEETMAP =
            "CREATE TABLE Meetmap("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "joined INTEGER,"
                    + "explore_map_hide INTEGER,"
                    + "title TEXT,"
                    + "subtitle TEXT,"
                    + "description TEXT,"
                    + "event_code TEXT,"
                    + "web TEXT,"
                    + "location TEXT,"
                    + "city TEXT,"
                    + "address TEXT,"
                    + "color TEXT,"
                    + "data_disable INTEGER,"
                    + "data_start TEXT,"
                    + "data_end TEXT,"
                    + "closed INTEGER,"
                    + "logo TEXT,"
                    + "logo_color TEXT,"
                    + "background TEXT,"
                    + "logo_ball TEXT,"
                    + "map_points TEXT,"
                    + "dynamic_join INTEGER,"
                    + "url_linkedin TEXT,"
                    + "contact_text TEXT,"
                    + "perms_access_code INTEGER,"
                    + "access_code TEXT,"
                    + "url_twitter TEXT,"
                    + "url_intagram TEXT,"
                    + "url_facebook TEXT,"
                    + "url_periscope TEXT,"
                    + "url_youtube TEXT,"
                    + "perms_twitter INTEGER,"
                    + "perms_instagram INTEGER,"
                    + "perms_facebook INTEGER,"
                    + "perms_periscope INTEGER,"
                    + "perms_yotube INTEGER,"
                    + "perms_meeting INTEGER,"
                    + "perms_meeting_slots INTEGER,"
                    + "join_mode INTEGER,"
                    + "perms_polls INTEGER,"
                    + "perms_qa INTEGER,"
                    + "perms_home INTEGER,"
                    + "perms_companies INTEGER,"
                    + "perms_delegates INTEGER,"
                    + "perms_network INTEGER,"
                    + "perms_notis INTEGER,"
                    + "perms_agenda_rating INTEGER,"
                    + "perms_contact INTEGER,"
                    + "perms_agenda INTEGER,"
                    + "perms_boards INTEGER,"
                    + "perms_messages INTEGER,"
                    + "perms_sponsors INTEGER,"
                    + "perms_gallery INTEGER,"
                    + "perms_documents INTEGER,"
                    + "perms_surveys INTEGER,"
                    + "perms_map_exhibitor INTEGER,"
                    + "perms_list_exhibitor INTEGER,"
                    + "force_update_android TEXT,"
                    + "wifi_name TEXT,"
                    + "wifi_pass TEXT,"
                    + "perms_speakers INTEGER);";

    private final String DROP_TABLE_MEETMAP = "DROP TABLE IF EXISTS Meetmap";

    /**
     * Uses an AUTOINCREMENT key like Meetmap. color is TEXT, as it is in every table of this
     * schema that has a color column.
     */
    private final String CREATE_TABLE_ROLES =
            "CREATE TABLE roles("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT,"
                    + "color TEXT"
                    + ");";

    private final String DROP_TABLE_ROLES = "DROP TABLE IF EXISTS roles";

    /**
     * A separate table from catSponsor2 below. This one has an AUTOINCREMENT id plus sort and
     * cat_sponsor_order. catSponsor2 has a plain INTEGER PRIMARY KEY and a columns field. onCreate
     * and onUpgrade handle both tables independently.
     */
    private final String CREATE_TABLE_CATSPONSORS =
            "CREATE TABLE catSponsor("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT,"
                    + "sort INTEGER,"
                    + "cat_sponsor_order INTEGER,"
                    + "color TEXT"
                    + ");";

    private final String DROP_TABLE_CATSPONSORS = "DROP TABLE IF EXISTS catSponsor";

    /**
     * category is a plain INTEGER with no constraint, so a row may hold a value that matches no id
     * in either sponsor category table.
     */
    private final String CREATE_TABLE_SPONSORS =
            "CREATE TABLE sponsor("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT,"
                    + "web TEXT,"
                    + "mail TEXT,"
                    + "phone TEXT,"
                    + "linkedin TEXT,"
                    + "twitter TEXT,"
                    + "facebook TEXT,"
                    + "instagram TEXT,"
                    + "youtube TEXT,"
                    + "hidden INTEGER,"
                    + "category INTEGER,"
                    + "favorite INTEGER,"
                    + "logo TEXT,"
                    + "desc TEXT,"
                    + "sort INTEGER"
                    + ");";

    private final String DROP_TABLE_SPONSORS = "DROP TABLE IF EXISTS sponsor";

    /**
     * id is INTEGER PRIMARY KEY without AUTOINCREMENT. SQLite normally assigns one more than the
     * current largest rowid, so after the row with the highest id is deleted, that id can be
     * assigned again to a row inserted without one.
     */
    private final String CREATE_TABLE_CATSPONSORS2 =
            "CREATE TABLE catSponsor2("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT,"
                    + "columns INTEGER,"
                    + "cat_spo_order INTEGER,"
                    + "color TEXT"
                    + ");";

    private final String DROP_TABLE_CATSPONSORS2 = "DROP TABLE IF EXISTS catSponsor2";

    /**
     * categories is TEXT, whereas sponsor.category is INTEGER. Comparing it with a catExhibitor id
     * is therefore a comparison against text, not an integer equality on a single value.
     */
    private final String CREATE_TABLE_EXHIBITORS =
            "CREATE TABLE exhibitor("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT,"
                    + "stand TEXT,"
                    + "web TEXT,"
                    + "mail TEXT,"
                    + "phone TEXT,"
                    + "linkedin TEXT,"
                    + "twitter TEXT,"
                    + "facebook TEXT,"
                    + "instagram TEXT,"
                    + "hidden INTEGER,"
                    + "favorite INTEGER,"
                    + "categories TEXT,"
                    + "logo TEXT,"
                    + "desc TEXT,"
                    + "sort INTEGER"
                    + ");";

    private final String DROP_TABLE_EXHIBITORS = "DROP TABLE IF EXISTS exhibitor";

    /**
     * Keyed by a plain INTEGER PRIMARY KEY, so inserted ids are kept as given and a duplicate id
     * is rejected under the default conflict handling.
     */
    private final String CREATE_TABLE_CATEXHIBITORS =
            "CREATE TABLE catExhibitor("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT,"
                    + "cat_exhi_order INTEGER,"
                    + "color TEXT"
                    + ");";

    private final String DROP_TABLE_CATEXHIBITORS = "DROP TABLE IF EXISTS catExhibitor";

    /**
     * Each row carries its own id_event value, so the schema allows rows tagged with different
     * event ids even though the file name already contains one event id.
     */
    private final String CREATE_TABLE_CATAGENDA =
            "CREATE TABLE catAgenda("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "id_event INTEGER,"
                    + "cat_age_order INTEGER,"
                    + "name TEXT,"
                    + "color TEXT"
                    + ");";

    private final String DROP_TABLE_CATAGENDA = "DROP TABLE IF EXISTS catAgenda";

    /**
     * rated is the only REAL column in the schema, so fractional ratings keep their decimals here,
     * while times_rated and my_rated are INTEGER. date, time_start and time_end are TEXT and
     * compare as strings. For example, "9:00" sorts after "10:00" because '9' is greater than '1',
     * unless hours are zero-padded.
     */
    private final String CREATE_TABLE_AGENDA =
            "CREATE TABLE Agenda("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "id_event INTEGER,"
                    + "name TEXT,"
                    + "desc TEXT,"
                    + "list_speakers TEXT,"
                    + "list_moderators TEXT,"
                    + "location TEXT,"
                    + "speakers TEXT,"
                    + "date TEXT,"
                    + "time_start TEXT,"
                    + "time_end TEXT,"
                    + "my INTEGER,"
                    + "categories TEXT, "
                    + "rated REAL ,"
                    + "times_rated INTEGER, "
                    + "limited INTEGER, "
                    + "capacity INTEGER, "
                    + "assistants INTEGER, "
                    + "slot INTEGER, "
                    + "queue INTEGER, "
                    + "in_queue INTEGER, "
                    + "agenda_order INTEGER, "
                    + "hidden INTEGER, "
                    + "url TEXT, "
                    + "my_rated INTEGER);";

    private final String DROP_TABLE_AGENDA = "DROP TABLE IF EXISTS Agenda";

    /**
     * utc is INTEGER and date is TEXT. Sorting on utc is numeric, while sorting on date is lexical
     * and can disagree with utc for the same rows.
     */
    private final String CREATE_TABLE_MESSAGES =
            "CREATE TABLE messages("
                    + "id INTEGER PRIMARY KEY,"
                    + "chat_to INTEGER,"
                    + "sender TEXT,"
                    + "message TEXT,"
                    + "utc INTEGER,"
                    + "date TEXT,"
                    + "type INTEGER,"
                    + "file TEXT,"
                    + "ref INTEGER,"
                    + "send INTEGER,"
                    + "readed INTEGER"
                    + ");";

    private final String DROP_TABLE_MESSAGES = "DROP TABLE IF EXISTS messages";

    /**
     * Keyed by ref rather than id, and it has no id column, so it holds at most one row per ref
     * value. A second insert with the same ref fails or replaces, depending on the conflict
     * strategy the insert uses.
     */
    private final String CREATE_TABLE_MESSAGES_NOT_SEND =
            "CREATE TABLE messages_not_send("
                    + "ref INTEGER PRIMARY KEY,"
                    + "chat_to INTEGER,"
                    + "sender TEXT,"
                    + "message TEXT,"
                    + "utc INTEGER,"
                    + "date TEXT,"
                    + "type INTEGER,"
                    + "file TEXT,"
                    + "send INTEGER,"
                    + "readed INTEGER"
                    + ");";

    private final String DROP_TABLE_MESSAGES_NOT_SEND = "DROP TABLE IF EXISTS messages_not_send";

    /**
     * id_board, user and reply_of are plain INTEGER columns without constraints, so the schema
     * accepts values that match no row in board, Attendee or messageBoard itself.
     */
    private final String CREATE_TABLE_MESSAGES_BOARDS =
            "CREATE TABLE messageBoard("
                    + "id INTEGER PRIMARY KEY,"
                    + "id_board INTEGER,"
                    + "user INTEGER,"
                    + "message TEXT,"
                    + "date TEXT,"
                    + "file TEXT,"
                    + "type INTEGER, "
                    + "readed INTEGER, "
                    + "reply_of INTEGER, "
                    + "times_liked INTEGER, "
                    + "liked INTEGER"
                    + ");";

    private final String DROP_TABLE_MESSAGES_BOARDS = "DROP TABLE IF EXISTS messageBoard";

    /**
     * n_messages, n_users and n_news are stored integers, not computed. They change only when code
     * writes them, never as messageBoard rows are added or removed.
     */
    private final String CREATE_TABLE_BOARDS =
            "CREATE TABLE board("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT,"
                    + "color TEXT,"
                    + "private INTEGER,"
                    + "readed INTEGER,"
                    + "users TEXT,"
                    + "desc TEXT,"
                    + "icon TEXT,"
                    + "image TEXT,"
                    + "userimage1 TEXT,"
                    + "userimage2 TEXT,"
                    + "n_messages INTEGER,"
                    + "n_users INTEGER,"
                    + "n_news INTEGER, "
                    + "board_order INTEGER, "
                    + "chat_images INTEGER, "
                    + "disabled INTEGER"
                    + ");";

    private final String DROP_TABLE_BOARDS = "DROP TABLE IF EXISTS board";

    /**
     * Has no primary key, like blankPage, so several rows can share id or id_nav. icon is INTEGER
     * here, while MenuDynamic stores icon as TEXT.
     */
    private final String CREATE_TABLE_MENU =
            "CREATE TABLE menu("
                    + "id INTEGER,"
                    + "id_nav INTEGER,"
                    + "title TEXT,"
                    + "icon INTEGER,"
                    + "type INTEGER,"
                    + "pro INTEGER,"
                    + "admin INTEGER,"
                    + "social INTEGER,"
                    + "athome INTEGER,"
                    + "location INTEGER,"
                    + "id_page INTEGER,"
                    + "content TEXT"
                    + ");";

    private final String DROP_TABLE_MENU = "DROP TABLE IF EXISTS menu";

    /**
     * my_vote and answers are TEXT, so whatever structure they hold is whatever the writing code
     * puts into a single string.
     */
    private final String CREATE_TABLE_POLLS =
            "CREATE TABLE poll("
                    + "id INTEGER PRIMARY KEY,"
                    + "question TEXT,"
                    + "screen INTEGER,"
                    + "results INTEGER,"
                    + "closed INTEGER,"
                    + "state INTEGER,"
                    + "play INTEGER,"
                    + "votes INTEGER,"
                    + "one_vote INTEGER,"
                    + "poll_order INTEGER,"
                    + "my_vote TEXT,"
                    + "answers TEXT"
                    + ");";

    private final String DROP_TABLE_POLLS = "DROP TABLE IF EXISTS poll";

    /**
     * Keyed by poll, so the table holds at most one pending row per poll value. Storing a new
     * answer for the same poll needs an update or a replacing insert.
     */
    private final String CREATE_TABLE_POLLS_NOT_SEND =
            "CREATE TABLE pollNotSend("
                    + "poll INTEGER PRIMARY KEY,"
                    + "answer INTEGER,"
                    + "send INTEGER"
                    + ");";

    private final String DROP_TABLE_POLLS_NOT_SEND = "DROP TABLE IF EXISTS pollNotSend";

    /**
     * event_code is INTEGER here but TEXT in Meetmap. Under SQLite type affinity, the text "42"
     * inserted here is stored as the integer 42. The integer 42 inserted into Meetmap.event_code
     * is stored as the text "42".
     */
    private final String CREATE_TABLE_EVENTS =
            "CREATE TABLE Event("
                    + "id INTEGER PRIMARY KEY, "
                    + "name TEXT, "
                    + "logo TEXT, "
                    + "perms_access_code INTEGER, "
                    + "access_code TEXT, "
                    + "date_start TEXT, "
                    + "date_end TEXT, "
                    + "ubicacion TEXT,"
                    + "event_code INTEGER,"
                    + "joined INTEGER,"
                    + "main_image TEXT,"
                    + "background TEXT,"
                    + "force_update_android TEXT,"
                    + "eb_type INTEGER"
                    + ");";

    private final String DROP_TABLE_EVENTS = "DROP TABLE IF EXISTS Event";

    /**
     * Keyed by id. icon and url are TEXT, unlike menu.icon, which is INTEGER.
     */
    private final String CREATE_TABLE_MENU_DYNAMIC =
            "CREATE TABLE MenuDynamic("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT, "
                    + "icon TEXT, "
                    + "url TEXT);";

    private final String DROP_TABLE_MENU_DYNAMIC = "DROP TABLE IF EXISTS MenuDynamic";

    /**
     * session and folder are plain INTEGER columns. A folder value is not checked against
     * docFolders.id, so a document may point to a folder row that does not exist.
     */
    private final String CREATE_TABLE_DOCUMENTS =
            "CREATE TABLE documents("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT, "
                    + "desc TEXT, "
                    + "file TEXT, "
                    + "session INTEGER, "
                    + "my INTEGER, "
                    + "doc_order INTEGER, "
                    + "folder INTEGER, "
                    + "format TEXT);";

    private final String DROP_TABLE_DOCUMENTS = "DROP TABLE IF EXISTS documents";

    /**
     * Drops the table created by the public CREATE_TABLE_BLANK_PAGE at the top of the class.
     * onUpgrade runs it before onCreate recreates blankPage.
     */
    private final String DROP_TABLE_BLANK_PAGE = "DROP TABLE IF EXISTS blankPage";

    /**
     * Keyed by id. Folder order is only available through doc_fol_order, because SQLite gives no
     * row order without ORDER BY.
     */
    private final String CREATE_TABLE_DOCUMENTS_FOLDER =
            "CREATE TABLE docFolders("
                    + "id INTEGER PRIMARY KEY,"
                    + "doc_fol_order INTEGER, "
                    + "name TEXT);";

    private final String DROP_TABLE_DOCUMENTS_FOLDER = "DROP TABLE IF EXISTS docFolders";


    /**
     * Keyed by id and ordered only through the sort column. esurveys below is a separate table
     * with its own columns.
     */
    private final String CREATE_TABLE_SURVEYS =
            "CREATE TABLE surveys("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT, "
                    + "desc TEXT, "
                    + "uri TEXT, "
                    + "sort INTEGER);";

    private final String DROP_TABLE_SURVEYS = "DROP TABLE IF EXISTS surveys";

    /**
     * location is TEXT here but INTEGER in meetingsSlot. comment is INTEGER in both tables. Code
     * that reads both tables has to use the matching cursor getter for each one.
     */
    private final String CREATE_TABLE_MEETINGS =
            "CREATE TABLE meetings("
                    + "id INTEGER PRIMARY KEY,"
                    + "date TEXT,"
                    + "time_start TEXT,"
                    + "time_end TEXT,"
                    + "location TEXT,"
                    + "comment INTEGER,"
                    + "status INTEGER,"
                    + "user_get INTEGER,"
                    + "user_set INTEGER,"
                    + "user INTEGER,"
                    + "meeting_order INTEGER,"
                    + "sender TEXT"
                    + ");";

    private final String DROP_TABLE_MEETINGS = "DROP TABLE IF EXISTS meetings";

    /**
     * Has the same column set as meetings apart from meeting_slot_order, but location is INTEGER.
     * Because of INTEGER affinity, a numeric-looking string stored here becomes an integer, and
     * any other string stays TEXT.
     */
    private final String CREATE_TABLE_MEETINGS_SLOTS =
            "CREATE TABLE meetingsSlot("
                    + "id INTEGER PRIMARY KEY,"
                    + "date TEXT,"
                    + "time_start TEXT,"
                    + "time_end TEXT,"
                    + "comment INTEGER,"
                    + "location INTEGER,"
                    + "status INTEGER,"
                    + "user_get INTEGER,"
                    + "user_set INTEGER,"
                    + "user INTEGER,"
                    + "meeting_slot_order INTEGER,"
                    + "sender TEXT"
                    + ");";

    private final String DROP_TABLE_MEETINGS_SLOTS = "DROP TABLE IF EXISTS meetingsSlot";

    /**
     * Keyed by id. date, time_start and time_end are TEXT, so they compare as strings, as they do
     * in Agenda.
     */
    private final String CREATE_TABLE_SLOTS =
            "CREATE TABLE slot("
                    + "id INTEGER PRIMARY KEY,"
                    + "date TEXT,"
                    + "time_start TEXT,"
                    + "time_end TEXT,"
                    + "location TEXT"
                    + ");";

    private final String DROP_TABLE_SLOTS =
            "DROP TABLE IF EXISTS slot";

    /**
     * Has no key, so the same user and date pair can be stored many times. Counting rows per user
     * counts every insert.
     */
    private final String CREATE_TABLE_ACCESS_CONTROL =
            "CREATE TABLE access("
                    + "user INTEGER,"
                    + "date TEXT"
                    + ");";

    private final String DROP_TABLE_ACCESS_CONTROL =
            "DROP TABLE IF EXISTS access";

    /**
     * Queries must use the column name clsoed exactly as written. done and esurvey_order are
     * INTEGER.
     */
    private final String CREATE_TABLE_ESURVEYS =
            "CREATE TABLE esurveys("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT, "
                    + "desc TEXT, "
                    + "esurvey_order INTEGER, "
                    + "done INTEGER, "
                    + "clsoed INTEGER);";

    private final String DROP_TABLE_ESURVEYS = "DROP TABLE IF EXISTS esurveys";

    /**
     * Keyed by id. state and rate are INTEGER, and date is TEXT.
     */
    private final String CREATE_TABLE_TICKETS =
            "CREATE TABLE Ticket("
                    + "id INTEGER PRIMARY KEY,"
                    + "subject TEXT,"
                    + "message TEXT,"
                    + "date TEXT,"
                    + "state INTEGER,"
                    + "rate INTEGER"
                    + ");";

    private final String DROP_TABLE_TICKETS =
            "DROP TABLE IF EXISTS Ticket";

    /**
     * Has no primary key, so fields sharing an id can coexist. Boolean-looking columns such as
     * is_required are INTEGER, because SQLite has no separate boolean type.
     */
    private final String CREATE_TABLE_JOIN =
            "CREATE TABLE dynamicJoin("
                    + "id INTEGER,"
                    + "title TEXT, "
                    + "type INTEGER, "
                    + "ref TEXT, "
                    + "placeholder TEXT, "
                    + "is_required INTEGER, "
                    + "is_filter INTEGER, "
                    + "at_edit_profile INTEGER, "
                    + "at_profile INTEGER, "
                    + "is_main INTEGER, "
                    + "join_options TEXT, "
                    + "value TEXT, "
                    + "at_join INTEGER);";

    private final String DROP_TABLE_JOIN =
            "DROP TABLE IF EXISTS dynamicJoin";

    /**
     * Keyed by id, so storing a lead whose id already exists needs an update or a replacing
     * insert.
     */
    private final String CREATE_TABLE_LEADS =
            "CREATE TABLE Lead("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT,"
                    + "last_name TEXT,"
                    + "img TEXT,"
                    + "position TEXT,"
                    + "company TEXT"
                    + ");";

    private final String DROP_TABLE_LEADS =
            "DROP TABLE IF EXISTS Lead";

    /**
     * Keyed by id. likes and my_like are separate INTEGER columns, and the schema does not tie one
     * to the other.
     */
    private final String CREATE_TABLE_QAS =
            "CREATE TABLE qanative("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT,"
                    + "question TEXT,"
                    + "user INTEGER,"
                    + "state INTEGER,"
                    + "play INTEGER,"
                    + "date_created TEXT,"
                    + "date_accepted TEXT,"
                    + "my_like INTEGER,"
                    + "likes INTEGER,"
                    + "anonymous INTEGER,"
                    + "send INTEGER,"
                    + "screen INTEGER"
                    + ");";

    private final String DROP_TABLE_QAS =
            "DROP TABLE IF EXISTS qanative";

    /**
     * Keyed by id. It has the same name, question, anonymous and screen columns as qanative, plus
     * send.
     */
    private final String CREATE_TABLE_QAS_NOT_SEND =
            "CREATE TABLE qaNotSend("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT,"
                    + "question TEXT,"
                    + "anonymous INTEGER,"
                    + "screen INTEGER,"
                    + "send INTEGER"
                    + ");";

    private final String DROP_TABLE_QAS_NOT_SEND =
            "DROP TABLE IF EXISTS qaNotSend";

    /**
     * The table with the fewest columns apart from game_wall: an INTEGER id key and a TEXT name.
     */
    private final String CREATE_TABLE_SCREEN =
            "CREATE TABLE screen("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT"
                    + ");";

    private final String DROP_TABLE_SCREEN =
            "DROP TABLE IF EXISTS screen";

    /**
     * The key is idPoint, while id is an ordinary INTEGER that several rows may share. x and y
     * have INTEGER affinity: the value 3.0 is stored as 3, but 1.5 stays REAL because converting
     * it would lose the fraction.
     */
    private final String CREATE_TABLE_INTERACTIVE_MAP =
            "CREATE TABLE interactive_map("
                    + "idPoint INTEGER PRIMARY KEY,"
                    + "image TEXT,"
                    + "id INTEGER,"
                    + "desc TEXT,"
                    + "number TEXT,"
                    + "type INTEGER,"
                    + "x INTEGER,"
                    + "imap_order INTEGER,"
                    + "array_points TEXT,"
                    + "y INTEGER"
                    + ");";

    private final String DROP_TABLE_INTERACTIVE_MAP =
            "DROP TABLE IF EXISTS interactive_map";

    /**
     * task_array is TEXT and tasks is INTEGER. The schema does not keep tasks equal to the number
     * of task rows whose gamification column holds this id.
     */
    private final String CREATE_TABLE_GAMIFICATION =
            "CREATE TABLE gamification("
                    + "id INTEGER PRIMARY KEY,"
                    + "title TEXT,"
                    + "module INTEGER,"
                    + "gamif_order INTEGER,"
                    + "task_array TEXT,"
                    + "desc TEXT,"
                    + "tasks INTEGER"
                    + ");";

    private final String DROP_TABLE_GAMIFICATION =
            "DROP TABLE IF EXISTS gamification";

    /**
     * gamification is a plain INTEGER with no constraint, so a task can reference a gamification
     * id that does not exist.
     */
    private final String CREATE_TABLE_TASK =
            "CREATE TABLE task("
                    + "id INTEGER PRIMARY KEY,"
                    + "gamification INTEGER,"
                    + "title TEXT,"
                    + "points INTEGER,"
                    + "source INTEGER,"
                    + "points_user INTEGER,"
                    + "done INTEGER"
                    + ");";

    private final String DROP_TABLE_TASK =
            "DROP TABLE IF EXISTS task";

    /**
     * Keyed by id. user is a plain INTEGER, and sort gives the only defined ordering.
     */
    private final String CREATE_TABLE_SPEAKER =
            "CREATE TABLE speaker("
                    + "id INTEGER PRIMARY KEY,"
                    + "name TEXT,"
                    + "lastname TEXT,"
                    + "company TEXT,"
                    + "position TEXT,"
                    + "email TEXT,"
                    + "web TEXT,"
                    + "city TEXT,"
                    + "country TEXT,"
                    + "description TEXT,"
                    + "linkedin TEXT,"
                    + "facebook TEXT,"
                    + "twitter TEXT,"
                    + "instagram TEXT,"
                    + "sort INTEGER,"
                    + "user INTEGER,"
                    + "favorite INTEGER,"
                    + "image TEXT"
                    + ");";

    private final String DROP_TABLE_SPEAKER =
            "DROP TABLE IF EXISTS speaker";

    /**
     * Keyed by id. scanned is INTEGER, while code and url are TEXT.
     */
    private final String CREATE_TABLE_GAME_QR =
            "CREATE TABLE game_qr("
                    + "id INTEGER PRIMARY KEY,"
                    + "title TEXT, "
                    + "code TEXT, "
                    + "url TEXT, "
                    + "scanned INTEGER"
                    + ");";

    private final String DROP_TABLE_GAME_QR =
            "DROP TABLE IF EXISTS game_qr" ;

    /**
     * Holds only an INTEGER PRIMARY KEY, so each row records nothing but a distinct id. Inserting
     * the same id twice fails under the default conflict handling.
     */
    private final String CREATE_TABLE_GAME_WALL =
            "CREATE TABLE game_wall("
                    + "id INTEGER PRIMARY KEY"
                    + ");";

    private final String DROP_TABLE_GAME_WALL =
            "DROP TABLE IF EXISTS game_wall" ;

    /**
     * limit_time is INTEGER, while launch_time is TEXT. Comparing the two needs a conversion in
     * the query or in code.
     */
    private final String CREATE_TABLE_QUIZ =
            "CREATE TABLE quiz("
                    + "id INTEGER PRIMARY KEY,"
                    + "title TEXT,"
                    + "limit_time INTEGER,"
                    + "maked INTEGER,"
                    + "show_answers INTEGER,"
                    + "launch_time TEXT,"
                    + "quiz_array TEXT,"
                    + "desc TEXT,"
                    + "closed INTEGER"
                    + ");";

    private final String DROP_TABLE_QUIZ =
            "DROP TABLE IF EXISTS quiz";

    /**
     * id_agenda is a plain INTEGER with no constraint. assistance and capacity are stored
     * separately, and the schema does not check that one stays within the other.
     */
    private final String CREATE_TABLE_AGENDA_SLOT =
            "CREATE TABLE AgendaSlot("
                    + "id INTEGER PRIMARY KEY,"
                    + "id_agenda INTEGER,"
                    + "agenda_date TEXT,"
                    + "time_start TEXT,"
                    + "time_end TEXT,"
                    + "assistance INTEGER,"
                    + "capacity INTEGER,"
                    + "my INTEGER"
                    + ");";

    private final String DROP_TABLE_AGENDA_SLOT =
            "DROP TABLE IF EXISTS AgendaSlot";

    /**
     * Keyed by id, with map_order for ordering, because rows come back unordered without ORDER BY.
     */
    private final String CREATE_TABLE_MAP_EXHIBITOR =
            "CREATE TABLE exhibitor_map("
                    + "id INTEGER PRIMARY KEY,"
                    + "map_order INTEGER ,"
                    + "image TEXT"
                    + ");";

    private final String DROP_TABLE_MAP_EXHIBITOR =
            "DROP TABLE IF EXISTS exhibitor_map";

    /**
     * image_array is TEXT and order_news is INTEGER. date is TEXT and sorts as a string.
     */
    private final String CREATE_TABLE_NEWS =
            "CREATE TABLE noticia("
                    + "id INTEGER PRIMARY KEY,"
                    + "title TEXT ,"
                    + "body TEXT ,"
                    + "date TEXT ,"
                    + "hidden INTEGER ,"
                    + "image_array TEXT ,"
                    + "order_news INTEGER"
                    + ");";

    private final String DROP_TABLE_NEWS =
            "DROP TABLE IF EXISTS noticia";

    /**
     * image is INTEGER here, whereas every other image column in the schema is TEXT. Text that
     * does not look numeric is still stored as TEXT under INTEGER affinity.
     */
    private final String CREATE_TABLE_IMAGE_NEWS =
            "CREATE TABLE imagenews("
                    + "id INTEGER PRIMARY KEY,"
                    + "description TEXT ,"
                    + "image INTEGER"
                    + ");";

    private final String DROP_TABLE_IMAGE_NEWS =
            "DROP TABLE IF EXISTS imagenews";

    /**
     * Passed to SQLiteOpenHelper by both constructors. When an existing file's stored version is
     * lower, the helper calls onUpgrade. For example, a file at 299 opened with 300 has every
     * table dropped and recreated empty. A file whose stored version is higher triggers
     * onDowngrade, which this class does not override.
     */
    public static final int DATABASE_VERSION = 300;
    private static final String DATABASE_NAME = "multievent.db";
    /**
     * Shared cache filled by getInstance. Because it is public and non-final, other code can read
     * or replace it. The instance keeps the file name chosen when it was built.
     */
    public static EventDatabase mInstance;
    private Context mCxt;

    /**
     * Synchronized, so concurrent first calls build a single helper. It stores the application
     * context rather than cxt itself, so the cached helper does not hold on to an Activity. cxt is
     * dereferenced only when mInstance is null. Once an instance exists, the argument is ignored,
     * so a later change of the stored event id still returns the helper for the earlier file.
     */
    public static synchronized EventDatabase getInstance(Context cxt) {
        if (mInstance == null) mInstance = new EventDatabase(cxt.getApplicationContext());
        return mInstance;
    }

    /**
     * The file name comes from PreferencesNorralix.getIdEvent at construction time. For example, a
     * stored id of 12 gives "event12.db". Changing the preference afterwards does not rename or
     * reopen this helper's file.
     */
    public EventDatabase(Context context) {
        super(context, "event" + PreferencesNorralix.getIdEvent(context) + ".db", null, DATABASE_VERSION);
    }

    /**
     * Builds the file name from eventid instead of the preference, so 7 opens "event7.db". A
     * helper made this way is not stored in mInstance and is separate from the one getInstance
     * returns.
     */
    public EventDatabase(Context context, int eventid) {
        super(context, "event" + eventid + ".db", null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this inside a transaction when the file has no stored version yet. If
     * any CREATE throws, the remaining statements are skipped and the transaction is not
     * committed. Because no table declares a foreign key, the order of these statements does not
     * affect whether they succeed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // None of these statements uses IF NOT EXISTS, so each one throws if its table is already
        // present. onUpgrade therefore has to drop every table before it calls this method.
        db.execSQL(CREATE_TABLE_ATTENDEE);
        db.execSQL(CREATE_TABLE_ATTENDEE_MESSAGES);
        db.execSQL(CREATE_TABLE_MEETMAP);
        db.execSQL(CREATE_TABLE_ROLES);
        db.execSQL(CREATE_TABLE_CATAGENDA);
        db.execSQL(CREATE_TABLE_AGENDA);
        db.execSQL(CREATE_TABLE_MESSAGES);
        db.execSQL(CREATE_TABLE_BOARDS);
        db.execSQL(CREATE_TABLE_MESSAGES_BOARDS);
        db.execSQL(CREATE_TABLE_EVENTS);
        db.execSQL(CREATE_TABLE_MENU_DYNAMIC);
        db.execSQL(CREATE_TABLE_DOCUMENTS);
        db.execSQL(CREATE_TABLE_SURVEYS);
        db.execSQL(CREATE_TABLE_CATSPONSORS);
        db.execSQL(CREATE_TABLE_NOTIS);
        db.execSQL(CREATE_TABLE_SCAN);
        db.execSQL(CREATE_TABLE_SESSION);
        db.execSQL(CREATE_TABLE_MENU);
        db.execSQL(CREATE_TABLE_DOCUMENTS_FOLDER);
        db.execSQL(CREATE_TABLE_MEETINGS);
        db.execSQL(CREATE_TABLE_MEETINGS_SLOTS);
        db.execSQL(CREATE_TABLE_SLOTS);
        db.execSQL(CREATE_TABLE_ACCESS_CONTROL);
        db.execSQL(CREATE_TABLE_ESURVEYS);
        db.execSQL(CREATE_TABLE_TICKETS);
        db.execSQL(CREATE_TABLE_JOIN);
        db.execSQL(CREATE_TABLE_BLANK_PAGE);
        db.execSQL(CREATE_TABLE_POLLS);
        db.execSQL(CREATE_TABLE_POLLS_NOT_SEND);
        db.execSQL(CREATE_TABLE_LEADS);
        db.execSQL(CREATE_TABLE_QAS);
        db.execSQL(CREATE_TABLE_QAS_NOT_SEND);
        db.execSQL(CREATE_TABLE_SCREEN);
        db.execSQL(CREATE_TABLE_MESSAGES_NOT_SEND);
        db.execSQL(CREATE_TABLE_INTERACTIVE_MAP);
        db.execSQL(CREATE_TABLE_GAMIFICATION);
        db.execSQL(CREATE_TABLE_TASK);
        db.execSQL(CREATE_TABLE_SPEAKER);
        db.execSQL(CREATE_TABLE_GAME_QR);
        db.execSQL(CREATE_TABLE_GAME_WALL);
        db.execSQL(CREATE_TABLE_QUIZ);
        db.execSQL(CREATE_TABLE_PHOTOS);
        db.execSQL(CREATE_TABLE_GALLERY);
        db.execSQL(CREATE_TABLE_AGENDA_SLOT);
        db.execSQL(CREATE_TABLE_MAP_EXHIBITOR);
        db.execSQL(CREATE_TABLE_NEWS);
        db.execSQL(CREATE_TABLE_IMAGE_NEWS);
        db.execSQL(CREATE_TABLE_SPONSORS);
        db.execSQL(CREATE_TABLE_CATSPONSORS2);
        db.execSQL(CREATE_TABLE_EXHIBITORS);
        db.execSQL(CREATE_TABLE_CATEXHIBITORS);
    }

    /**
     * oldVersion and newVersion are not consulted, so every upgrade, from any version, drops all
     * data and rebuilds the same schema. Each of the 51 CREATE statements run by onCreate has its
     * DROP run here, which lets the final onCreate call succeed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops run in the same order as the creates. Since no table references another
        // through a constraint, the order is only for readability.
        db.execSQL(DROP_TABLE_ATTENDEE);
        db.execSQL(DROP_TABLE_ATTENDEE_MESSAGES);
        db.execSQL(DROP_TABLE_MEETMAP);
        db.execSQL(DROP_TABLE_ROLES);
        db.execSQL(DROP_TABLE_CATAGENDA);
        db.execSQL(DROP_TABLE_AGENDA);
        db.execSQL(DROP_TABLE_MESSAGES);
        db.execSQL(DROP_TABLE_BOARDS);
        db.execSQL(DROP_TABLE_MESSAGES_BOARDS);
        db.execSQL(DROP_TABLE_EVENTS);
        db.execSQL(DROP_TABLE_MENU_DYNAMIC);
        db.execSQL(DROP_TABLE_DOCUMENTS);
        db.execSQL(DROP_TABLE_SURVEYS);
        db.execSQL(DROP_TABLE_CATSPONSORS);
        db.execSQL(DROP_TABLE_NOTIS);
        db.execSQL(DROP_TABLE_SCAN);
        db.execSQL(DROP_TABLE_SESSION);
        db.execSQL(DROP_TABLE_MENU);
        db.execSQL(DROP_TABLE_DOCUMENTS_FOLDER);
        db.execSQL(DROP_TABLE_MEETINGS);
        db.execSQL(DROP_TABLE_MEETINGS_SLOTS);
        db.execSQL(DROP_TABLE_SLOTS);
        db.execSQL(DROP_TABLE_ACCESS_CONTROL);
        db.execSQL(DROP_TABLE_ESURVEYS);
        db.execSQL(DROP_TABLE_TICKETS);
        db.execSQL(DROP_TABLE_JOIN);
        db.execSQL(DROP_TABLE_BLANK_PAGE);
        db.execSQL(DROP_TABLE_POLLS);
        db.execSQL(DROP_TABLE_POLLS_NOT_SEND);
        db.execSQL(DROP_TABLE_LEADS);
        db.execSQL(DROP_TABLE_QAS);
        db.execSQL(DROP_TABLE_QAS_NOT_SEND);
        db.execSQL(DROP_TABLE_SCREEN);
        db.execSQL(DROP_TABLE_MESSAGES_NOT_SEND);
        db.execSQL(DROP_TABLE_INTERACTIVE_MAP);
        db.execSQL(DROP_TABLE_GAMIFICATION);
        db.execSQL(DROP_TABLE_TASK);
        db.execSQL(DROP_TABLE_SPEAKER);
        db.execSQL(DROP_TABLE_GAME_QR);
        db.execSQL(DROP_TABLE_GAME_WALL);
        db.execSQL(DROP_TABLE_QUIZ);
        db.execSQL(DROP_TABLE_PHOTOS);
        db.execSQL(DROP_TABLE_GALLERY);
        db.execSQL(DROP_TABLE_AGENDA_SLOT);
        db.execSQL(DROP_TABLE_MAP_EXHIBITOR);
        db.execSQL(DROP_TABLE_NEWS);
        db.execSQL(DROP_TABLE_IMAGE_NEWS);
        db.execSQL(DROP_TABLE_SPONSORS);
        db.execSQL(DROP_TABLE_CATSPONSORS2);
        db.execSQL(DROP_TABLE_EXHIBITORS);
        db.execSQL(DROP_TABLE_CATEXHIBITORS);
        // Recreates all tables empty in the same upgrade transaction. If the call were removed,
        // the file would keep the new version number with no tables, and onCreate would never run
        // again for it.
        onCreate(db);
    }
}
