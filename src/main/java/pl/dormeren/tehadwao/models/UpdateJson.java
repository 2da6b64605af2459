/*
 * A table name with its column names and rows of string cells; both lists start empty.
 */
package pl.dormeren.tehadwao.models;

import java.util.ArrayList;
import java.util.List;

public class UpdateJson {

    public String table;

    public List<String> structure = new ArrayList<>();

    public List<List<String>> data =  new ArrayList<>();

}
