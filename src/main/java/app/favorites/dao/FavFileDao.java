/*
 * Contract for storing favourite FileItem2 entries. Rows are read, added and removed as items,
 * while name and path edits pick their rows by a stored path rather than by item.
 */
package app.favorites.dao;

import app.model.FileItem2;

import java.util.ArrayList;

public interface FavFileDao {
    public abstract ArrayList<FileItem2> getAll();

    public abstract FileItem2 getByPath(String filePath);

    public abstract void insertAll(FileItem2... fileItems);

    public abstract void deleteAll(ArrayList<FileItem2> fileItems);

    public abstract void delete(FileItem2 fileItem);

    public abstract void updateName(String filePath, String filename);

    public abstract void updatePath(String oldPath, String filePath);
}
