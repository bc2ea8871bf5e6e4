package datamodel.html;

/**
 * Base of the parsed HTML parts (table, row, cell, image): the tag's style. No style member is
 * read yet.
 */
public class StyleModel {
}
