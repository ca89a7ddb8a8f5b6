/*
 * Builds a tree of question nodes, each holding a Template, and provides recursive operations that
 * find a node by its template _id and change its children, files, answers, draft or submitted
 * answer. Most finders walk a child list depth-first: when a node's data._id equals questionId,
 * that node is updated and the loop at that level stops; otherwise the walk descends into the
 * node's children and then moves on to the next sibling. A match is not reported upward, so
 * enclosing levels keep scanning, and nodes with the same id in other branches can also be
 * changed. preOrderTraversal flattens the data of a list of nodes into this instance's linearData.
 */
package com.milerex.fluidguy.model;

import android.util.Log;

import com.milerex.fluidguy.model.template.Answers;
import com.milerex.fluidguy.model.template.Template;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class Tree<T> {

    private static final String TAG = Tree.class.getSimpleName();
    /**
     * Payload of the node. When matching, nodes with null data or a null _id are passed over, but
     * most walkers still descend into their children.
     */
    Template data;
    /**
     * Key that deleteChild compares against, and that addChildren copies into each new child's
     * parentLevelNumber.
     */
    String levelNumber;
    String parentLevelNumber;
    /**
     * Raw-typed list. It can hold null, because addChildren appends a null child without checking
     * it.
     */
    List<Tree> children;
    /**
     * Output buffer that preOrderTraversal fills. Because it is transient it may be null, and
     * preOrderTraversal re-creates it when needed.
     */
    private transient ArrayList<T> linearData;

    public Tree(String levelNumber) {
        this.levelNumber = levelNumber;
        children = new ArrayList<Tree>();
        linearData = new ArrayList<>();
    }

    public ArrayList<T> getLinearData() {
        return linearData;
    }

    public Template getData() {
        return data;
    }

    public void setData(Template data) {
        this.data = data;
    }

    public String getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(String levelNumber) {
        this.levelNumber = levelNumber;
    }

    public List<Tree> getChildren() {
        return children;
    }

    public void setChildren(List<Tree> children) {
        this.children = children;
    }

    /**
     * Stamps the child with this node's levelNumber and then appends it. A null child is appended
     * too, without any stamp.
     */
    public void addChildren(Tree child) {
        if (child != null)
            child.setParentLevelNumber(levelNumber);
        this.children.add(child);
    }

    public String getParentLevelNumber() {
        return parentLevelNumber;
    }

    public void setParentLevelNumber(String parentLevelNumber) {
        this.parentLevelNumber = parentLevelNumber;
    }

    /**
     * Removes only the first child whose levelNumber equals the argument. Children with a null
     * levelNumber are skipped, and nothing happens when no child matches.
     */
    public void deleteChild(String levelNumber) {
        if (children != null)
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).getLevelNumber() != null && children.get(i).getLevelNumber().equals(levelNumber)) {
                    children.remove(i);
                    break;
                }
            }
    }

    public void clearChildren() {
        this.children.clear();
    }

    /**
     * Appends each non-null node's data, then its descendants' data, to this instance's linearData
     * rather than to the visited nodes. The buffer is never cleared, so calling this twice lists
     * every item twice.
     */
    public void preOrderTraversal(List<Tree> trees) {
        if (trees == null) return;
        if (linearData == null)
            linearData = new ArrayList<>();
        for (int i = 0; i < trees.size(); i++) {
            if (trees.get(i) != null) {
                if (trees.get(i).getData() != null)
                    linearData.add((T) trees.get(i).getData());
                preOrderTraversal(trees.get(i).getChildren());
            }
        }
    }

    /**
     * Replaces the whole subtree under the matching node with the single given child, so any
     * branch that was there before is dropped.
     */
    public void addChildAtLevel(Tree child, List<Tree> level, String questionId) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                level.get(i).getChildren().clear();
                level.get(i).addChildren(child);
                break;
            } else {
                addChildAtLevel(child, level.get(i).getChildren(), questionId);
            }
        }
    }

    /**
     * Unlike addChildAtLevel, this appends child beside the existing children, so each selected
     * answer can add its own branch. Nodes with null data are still descended into, and the
     * matching node's own children are not searched.
     */
    public void addChildAtLevelMultiSelection(Tree child, List<Tree> level, String questionId) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null) {
                Log.d(TAG, "Sub qNo : " + level.get(i).getData().sec_qsnumber);
                if (level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                    level.get(i).addChildren(child);
                    break;
                }
            }
            addChildAtLevelMultiSelection(child, level.get(i).getChildren(), questionId);
        }
    }


    /**
     * Removes every node tied to answerId at this level and below. For template types 8 and 0, a
     * node is removed when its question contains answerId. For other types, it is removed when one
     * of its answers has a non-null answer and a parentId equal to answerId, ignoring case.
     */
    public void removeChildByAnswer(List<Tree> level, String answerId) {
        if (level == null) return;
        // Removes through the iterator so the list can shrink while it is being walked.
        Iterator<Tree> itr = level.iterator();
        while (itr.hasNext()) {
            Tree child = itr.next();
            // isValid resolves to the Object overload here, so this is only a null check.
            if (isValid(child) && child.getData() != null) {
                if (child.getData().getType() == 8 || child.getData().getType() == 0) {
                    if (child.getData().getQuestion().contains(answerId)) {
                        itr.remove();
                    }
                } else if (child.getData().getAnswers() != null) {
                    for (Answers answers : child.getData().getAnswers()) {
                        if (answers.getAnswer() != null && answers.getParentId() != null && answers.getParentId().equalsIgnoreCase(answerId)) {
                            itr.remove();
                            // One matching answer is enough. Breaking here also prevents a second
                            // itr.remove() for the same node.
                            break;
                        }
                    }
                }
            }
            // The descent runs even for a node that was just removed, which only changes that
            // detached subtree.
            try {
                if (child != null)
                    removeChildByAnswer(child.getChildren(), answerId);


            } catch (IndexOutOfBoundsException e) {
                // An index failure during the descent is printed, and the walk continues with the
                // next sibling.
                e.printStackTrace();

            }
        }
    }

    /**
     * Gives the matching node a fresh list holding the given entries, so later changes to the
     * caller's list do not affect it. files must be non-null, or addAll throws.
     */
    public void addFilesAtLevel(ArrayList<MediaFile> files, List<Tree> level, String questionId) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                level.get(i).getData().files = new ArrayList<>();
                level.get(i).getData().files.addAll(files);
                break;
            } else {
                addFilesAtLevel(files, level.get(i).getChildren(), questionId);
            }
        }
    }

    /**
     * Merges files into the matching node by id. An incoming file whose id already exists only
     * updates that entry's filename, and only when the incoming filename is non-null. Every other
     * incoming file is inserted at the front.
     */
    public void appendFilesAtLevel(ArrayList<MediaFile> files, List<Tree> level, String questionId) {
        if (level == null || files == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                if (level.get(i).getData().files == null)
                    level.get(i).getData().files = new ArrayList<>();
                for (int j = 0; j < files.size(); j++) {
                    boolean flag = false;
                    // Checks every existing entry, so if several entries share an id, all of them
                    // receive the new filename.
                    for (int k = 0; k < level.get(i).getData().files.size(); k++) {
                        if (files.get(j).getId().equals(level.get(i).getData().files.get(k).getId())) {
                            if (files.get(j).getFilename() != null) {
                                level.get(i).getData().files.get(k).setFilename(files.get(j).getFilename());
                            }
                            flag = true;
                        }
                    }
                    if (!flag) {
                        // Inserting at index 0 reverses the order of new files. For example,
                        // existing [A] plus incoming [B, C] becomes [B, A] and then [C, B, A].
                        level.get(i).getData().files.add(0, files.get(j));
                    }
                }

                break;
            } else {
                appendFilesAtLevel(files, level.get(i).getChildren(), questionId);
            }
        }
    }

    /**
     * Sets the node's in-progress flag to the opposite of isUpdateValue, so passing true marks the
     * upload as finished. Every file whose id equals mediaFileId gets imageUrl and thumbnail. A
     * null file list is replaced by an empty one, so nothing is written in that case.
     */
    public void updateImageFileUrl(String questionId, String imageUrl, String thumbnail, UUID mediaFileId, boolean isUpdateValue, List<Tree> level) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                level.get(i).getData().setImageUploadInprogress(!isUpdateValue);
                if (level.get(i).getData().files == null)
                    level.get(i).getData().files = new ArrayList<>();
                for (int j = 0; j < level.get(i).getData().files.size(); j++) {

                    if (level.get(i).getData().files.get(j).getId().equals(mediaFileId)) {
                        level.get(i).getData().files.get(j).setFilename(imageUrl);
                        level.get(i).getData().files.get(j).setThumbnail(thumbnail);
                    }
                }
                break;
            } else {
                updateImageFileUrl(questionId, imageUrl, thumbnail, mediaFileId, isUpdateValue, level.get(i).getChildren());
            }
        }
    }

    /**
     * Sets the node's in-progress flag to inProgress exactly as given, and sets the uploaded flag
     * of each file matching mediaFileId to status.
     */
    public void updateImageUploadStatus(String questionId, UUID mediaFileId, boolean status, boolean inProgress, List<Tree> level) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                level.get(i).getData().setImageUploadInprogress(inProgress);
                if (level.get(i).getData().files == null)
                    level.get(i).getData().files = new ArrayList<>();
                for (int j = 0; j < level.get(i).getData().files.size(); j++) {

                    if (level.get(i).getData().files.get(j).getId().equals(mediaFileId)) {
                        level.get(i).getData().files.get(j).setUploaded(status);
                    }
                }
                break;
            } else {
                updateImageUploadStatus(questionId, mediaFileId, status, inProgress, level.get(i).getChildren());
            }
        }
    }

    /**
     * Copies the annotations, cache file and bitmap from item onto each matching file and clears
     * that file's localUri and filename. item itself is not stored in the list.
     */
    public void updateImage(String questionId, MediaFile item, UUID mediaFileId, List<Tree> level) {
        if (level == null || item == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                if (level.get(i).getData().files == null)
                    level.get(i).getData().files = new ArrayList<>();
                for (int j = 0; j < level.get(i).getData().files.size(); j++) {

                    if (level.get(i).getData().files.get(j).getId().equals(mediaFileId)) {
                        level.get(i).getData().files.get(j).setAnnotations(item.getAnnotations());
                        level.get(i).getData().files.get(j).setCacheFile(item.getCacheFile());
                        level.get(i).getData().files.get(j).setLocalUri(null);
                        level.get(i).getData().files.get(j).setFilename(null);
                        level.get(i).getData().files.get(j).setBitmap(item.getBitmap());
                    }
                }
                break;
            } else {
                updateImage(questionId, item, mediaFileId, level.get(i).getChildren());
            }
        }
    }

    /**
     * Sets the caption of every file in the matching node whose id equals mediaFileId.
     */
    public void updateImageComment(String questionId, String comment, UUID mediaFileId, List<Tree> level) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                if (level.get(i).getData().files == null)
                    level.get(i).getData().files = new ArrayList<>();
                for (int j = 0; j < level.get(i).getData().files.size(); j++) {
                    if (level.get(i).getData().files.get(j).getId().equals(mediaFileId)) {
                        level.get(i).getData().files.get(j).setCaption(comment);
                        Log.d(TAG, "Comment updated");
                    }
                }
                break;
            } else {
                updateImageComment(questionId, comment, mediaFileId, level.get(i).getChildren());
            }
        }
    }

    /**
     * Removes only the first file whose filename equals fileName, ignoring case. Files without a
     * filename never match, and a null or empty list is left alone.
     */
    public void removeFileAtLevel(String fileName, List<Tree> level, String questionId) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                if (level.get(i).getData().files != null && level.get(i).getData().files.size() > 0) {
                    for (int j = 0; j < level.get(i).getData().files.size(); j++) {
                        if (level.get(i).getData().files.get(j).getFilename() != null && level.get(i).getData().files.get(j).getFilename().equalsIgnoreCase(fileName)) {
                            level.get(i).getData().files.remove(j);
                            break;
                        }
                    }
                }
                break;
            } else {
                removeFileAtLevel(fileName, level.get(i).getChildren(), questionId);
            }
        }
    }

    /**
     * Same as the filename overload, but matches by id. Files with a null id are skipped.
     */
    public void removeFileAtLevel(UUID fileId, List<Tree> level, String questionId) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                if (level.get(i).getData().files != null && level.get(i).getData().files.size() > 0) {
                    for (int j = 0; j < level.get(i).getData().files.size(); j++) {
                        if (level.get(i).getData().files.get(j).getId() != null && level.get(i).getData().files.get(j).getId().equals(fileId)) {
                            level.get(i).getData().files.remove(j);
                            break;
                        }
                    }
                }
                break;
            } else {
                removeFileAtLevel(fileId, level.get(i).getChildren(), questionId);
            }
        }
    }

    /**
     * Overwrites the matching node's answer string.
     */
    public void setAnswerAtLevel(String answer, List<Tree> level, String questionId) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                level.get(i).getData().answer = answer;
                break;
            } else {
                setAnswerAtLevel(answer, level.get(i).getChildren(), questionId);
            }
        }
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference are shared.
     */
    public void setAnswers(ArrayList<Answers> answers, List<Tree> level, String questionId) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                level.get(i).getData().answers = answers;
                break;
            } else {
                setAnswers(answers, level.get(i).getChildren(), questionId);
            }
        }
    }

    /**
     * Handles a single choice on the matching node: the answer whose hashCode() equals hashCode
     * becomes selected and all other answers are deselected. getAnswers() must be non-null there.
     * This walk does not stop at a match; it recurses under every node.
     */
    public void setChildSelected(List<Tree> level, int hashCode, String questionId) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData() instanceof Template && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                for (int j = 0; j < level.get(i).getData().getAnswers().size(); j++) {
                    // The selection is read before answer j is updated, so the children are
                    // cleared whenever any answer was selected before the call. For example, with
                    // [A selected, B] and B's hash, the children are cleared, A is set false and B
                    // is set true.
                    if (level.get(i).getData().getAnswers().get(j).isSelected()) {
                        level.get(i).getChildren().clear();
                    }
                    if (level.get(i).getData().getAnswers().get(j).hashCode() == hashCode) {
                        level.get(i).getData().getAnswers().get(j).setSelected(true);
                    } else {
                        level.get(i).getData().getAnswers().get(j).setSelected(false);
                    }
                }
            }
            // This also runs for the matched node, whose children may just have been cleared.
            setChildSelected(level.get(i).getChildren(), hashCode, questionId);
        }
    }

    /**
     * Attaches the draft to the matching node's template.
     */
    public void setDraft(MTemplatesRoot.Results.Draft draft, List<Tree> level, String questionId) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                level.get(i).getData().setDraft(draft);
                break;
            } else {
                setDraft(draft, level.get(i).getChildren(), questionId);
            }
        }
    }

    /**
     * Attaches the submitted answer to the matching node's template.
     */
    public void setSubmittedAnswer(MTemplatesRoot.Results.SubmittedAnswer submittedAnswer, List<Tree> level, String questionId) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                level.get(i).getData().setmSubmittedAnswer(submittedAnswer);
                break;
            } else {
                setSubmittedAnswer(submittedAnswer, level.get(i).getChildren(), questionId);
            }
        }
    }

    /**
     * Handles multiple choice: only marks the answer with the given hashCode as selected. It never
     * deselects answers or clears children, and it recurses under every node.
     */
    public void setMultipleChildSelected(List<Tree> level, int hashCode, String questionId) {
        if (level == null) return;
        for (int i = 0; i < level.size(); i++) {
            System.out.println("->" + level.get(i).getLevelNumber());
            if (level.get(i).getData() != null && level.get(i).getData() instanceof Template && level.get(i).getData()._id != null && level.get(i).getData()._id.equals(questionId)) {
                for (int j = 0; j < level.get(i).getData().getAnswers().size(); j++) {
                    if (level.get(i).getData().getAnswers().get(j).hashCode() == hashCode) {
                        level.get(i).getData().getAnswers().get(j).setSelected(true);
                    }
                }
            }
            setMultipleChildSelected(level.get(i).getChildren(), hashCode, questionId);
        }
    }

    /**
     * A string made only of whitespace counts as invalid. For example, "  " trims to "" and
     * returns false, and null also returns false.
     */
    public Boolean isValid(String text) {
        if (text != null) {
            return !text.trim().equalsIgnoreCase("");
        } else {
            return false;
        }
    }

    /**
     * Returns false for a null or empty list.
     */
    public Boolean isValid(List list) {
        if (list != null) {
            return list.size() > 0;
        } else {
            return false;
        }
    }

    /**
     * Overloads are chosen by static type at compile time, so a String or List reference declared
     * as Object ends up here and only gets a null check.
     */
    public Boolean isValid(Object object) {
        if (object != null) {
            return true;
        } else {
            return false;
        }
    }
}
