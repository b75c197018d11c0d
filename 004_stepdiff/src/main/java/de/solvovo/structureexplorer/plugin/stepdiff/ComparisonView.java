/*
 * Compares the STEP model already open in the main frame with a second STEP file the user picks,
 * and shows both structures side by side in a new "STEPDiff" tab. The constructor runs the whole
 * flow: choose the file, optionally show the ComplexityDialog, copy the plugin.config flags into
 * static NodeComparator fields, then hand off to loadFile. A background thread parses the file and
 * calls showComparison, which builds the master tree on the left and the compared tree on the
 * right, each with a Key/Value table filled on selection. The compared tree comes from
 * addChildNodes walking the compared model and matchNodes appending master nodes that have no name
 * match. visitedNodes is shared state reached through markVisited and isVisited by whoever holds
 * this view, including each ComparedTreeNode, since each one receives it in its constructor.
 */
package de.solvovo.structureexplorer.plugin.stepdiff;

import de.solvovo.fileengine.TreeNode;
import de.solvovo.fileengine.stepengine.STEPEngine;
import de.solvovo.fileengine.stepengine.model.STEPModel;
import de.solvovo.fileengine.stepengine.model.STEPTreeNode;
import de.solvovo.structureexplorer.gui.StructureExplorerFrame;
import de.solvovo.structureexplorer.gui.dialog.ProgressDialog;
import de.solvovo.structureexplorer.gui.view.tree.ProductStructureTreeCellRenderer;
import de.solvovo.structureexplorer.plugin.stepdiff.tree.ComparedTreeCellRenderer;
import de.solvovo.structureexplorer.plugin.stepdiff.menu.ComplexityDialog;
import de.solvovo.structureexplorer.plugin.stepdiff.compare.NodeComparator;
import de.solvovo.structureexplorer.plugin.stepdiff.compare.NodeTreeUtil;
import de.solvovo.structureexplorer.plugin.stepdiff.gui.view.popup.TreePopupListener;
import de.solvovo.structureexplorer.plugin.stepdiff.tree.TreeSelectionHandler;
import de.solvovo.structureexplorer.plugin.stepdiff.tree.node.ComparedTreeNode;
import de.solvovo.utility.Configuration;
import de.solvovo.utility.ConfigurationFactory;
import de.solvovo.utility.XFileFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ComparisonView {
  /**
   * Kept only so getLoader can hand it out.
   */
  private URLClassLoader      loader;
  private StructureExplorerFrame frame;
  private Configuration       config;
  private JTable              leftTable, rightTable;              // Tabellen für Property-Anzeige
  private JTree               comparedTree;                       // Ergebnis des Vergleichs
  /**
   * Taken from the frame's data controller at construction; the left tree and every matchNodes
   * call read it.
   */
  private STEPModel           masterModel;
  /**
   * Written by the loader thread just before showComparison, so it is null until that thread gets
   * there.
   */
  private STEPModel           comparedModel;
  /**
   * markVisited checks before adding, so the list never holds the same node twice; lookups are
   * linear and nothing here ever empties it.
   */
  private ArrayList           visitedNodes;                       // Bereits als besucht gemeldete Knoten
  /**
   * Passed unchanged to the ComplexityDialog and to every ComparedTreeNode created here.
   */
  private boolean             detailedCompare;
  /**
   * Set by the loader thread before showComparison; createComparedTree and matchNodes read it to
   * build and match node path names.
   */
  private boolean             multipleEnvironments;               // Gibt es im geladenen Modell mehrere Environments?
  
  /** Creates a new instance of ComparisonView */
  public ComparisonView(URLClassLoader loader, StructureExplorerFrame frame, boolean detailedCompare) {
    File          file;
    Configuration compareMenuConfig;

    this.loader = loader;
    this.frame = frame;
    this.detailedCompare = detailedCompare;
    
    // Konfiguration laden
    config = ConfigurationFactory.getConfigurationByRelativeFileName("config/structureexplorer.config");
    
    // Referenz auf Master-Modell holen
    masterModel = (STEPModel) frame.getDataController().getDataModel();
    
    // Created before the file dialog, so markVisited and isVisited work even when the user cancels
    // below.
    visitedNodes = new ArrayList();
    
    // Vergleichsdatei auswählen
    file = chooseFile();
    // Cancelling the chooser ends construction here: nothing is loaded, no flags are copied and no
    // tab appears.
    if (file == null) return;
    
    // Compare menu configuration
    compareMenuConfig = ConfigurationFactory.getConfigurationByRelativeFileName("plugins/STEPDiffPlugin/plugin.config");
    // Soll vor dem Vergleich nach den Vergleichsparametern gefragt werden?
    if (   compareMenuConfig.getValue("Compare.AskForCompareComplexity").equals("true")
        && (new ComplexityDialog(frame, detailedCompare).showDialog() == false)) return;
    
    // Vergleichsparameter in statische Attribute der NodeComparator-Klasse schreiben.
    NodeComparator.compareClassifications = compareMenuConfig.getValue("Compare.Classifications").equals("true");
    // These fields are static, so the values stay in force for every later comparison until the
    // next ComparisonView overwrites them. Only reads with a second argument name "false" as the
    // fallback for a missing key.
    NodeComparator.compareACEIssues = compareMenuConfig.getValue("Compare.ACEIssue", "false").equals("true");
    NodeComparator.compareDescriptions = compareMenuConfig.getValue("Compare.Description").equals("true");
    NodeComparator.compareEnvironments = compareMenuConfig.getValue("Compare.Environment", "false").equals("true");
    NodeComparator.compareVersions = compareMenuConfig.getValue("Compare.Version").equals("true");
    NodeComparator.compareTypes = compareMenuConfig.getValue("Compare.Type").equals("true");
    NodeComparator.compareStatus = compareMenuConfig.getValue("Compare.Status", "false").equals("true");
    NodeComparator.compareEffectivities = compareMenuConfig.getValue("Compare.Effectivities", "false").equals("true");
    NodeComparator.compareMSNRanges = compareMenuConfig.getValue("Compare.MSNRanges", "false").equals("true");
    NodeComparator.comparePersonsAndOrganizations = compareMenuConfig.getValue("Compare.PersonsAndOrganizations").equals("true");
    NodeComparator.compareDefinitionMaturity = compareMenuConfig.getValue("Compare.DefinitionMaturity", "false").equals("true");
    NodeComparator.compareObjectionNotice = compareMenuConfig.getValue("Compare.ObjectionNotice", "false").equals("true");
    NodeComparator.compareDeltaDEX = compareMenuConfig.getValue("Compare.DeltaDEX", "false").equals("true");
    NodeComparator.compareFINText = compareMenuConfig.getValue("Compare.FINText", "false").equals("true");
    NodeComparator.compareNodeNames = compareMenuConfig.getValue("Compare.NodeName").equals("true");
    NodeComparator.compareTransformation = compareMenuConfig.getValue("Compare.Transformation").equals("true");
    NodeComparator.compareModelNames = compareMenuConfig.getValue("Compare.ModelName").equals("true");
    NodeComparator.compareModelVersions = compareMenuConfig.getValue("Compare.ModelVersion", "false").equals("true");
    NodeComparator.compareModelTypes = compareMenuConfig.getValue("Compare.ModelType", "false").equals("true");
    NodeComparator.compareModelSheetNumbers = compareMenuConfig.getValue("Compare.ModelSheetNumber", "false").equals("true");
    NodeComparator.compareModelRevisions = compareMenuConfig.getValue("Compare.ModelRevision", "false").equals("true");
    NodeComparator.compareModelExtensions = compareMenuConfig.getValue("Compare.ModelExtension").equals("true");
    
    // loadFile returns at once; the tab is added later by the worker thread, after this
    // constructor has finished.
    loadFile(file);
  }
  
  /**
  * Lets the user choose one STEP-File via a JFileChooser.
  * @return<p>The choosen File-instance or <b>null</b> if the
  * user aborted the dialog.
  * <p>
  */
  private File chooseFile() {
    JFileChooser      fileChooser;
  
    // The dialog opens in the directory stored under Path.LastUsed in structureexplorer.config.
    fileChooser = new JFileChooser(config.getValue("Path.LastUsed"));
    // The STEP filter is added alongside the chooser's accept-all filter, so files with other
    // extensions can still be picked.
    fileChooser.addChoosableFileFilter(new XFileFilter(".stp", "STEP files"));
    // Cancel, closing the dialog and a dialog error all count as not approved and give null.
    if (fileChooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return(null);
    return(fileChooser.getSelectedFile());
  }
  
  
  /**
  * Loads the specified STEP file in a separate thread.
  */
  private void loadFile(final File file) {
    // The progress dialog is opened on the calling thread before the worker starts, so it is
    // already showing while parsing runs.
    ProgressDialog.openDialog(frame, "Loading " + file.getName(), "Parsing file ...");
    // Parsing, model building and the construction of both Swing trees in showComparison all run
    // on this new thread.
    new Thread() {
      @Override
      public void run() {
        STEPEngine  stepEngine;
        String      errorMessage;

        try {
          frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
          stepEngine = new STEPEngine();
          comparedModel = (STEPModel) stepEngine.load(file.getAbsolutePath());
          ProgressDialog.updateSubTitle("Generating model ...");
          // 80 and then 95 are fixed milestones, not measured progress.
          ProgressDialog.updateProgressBar(80);
          comparedModel.finishModel();
          
          // Prüfen, ob mehrere Environments vorhanden sind.
          multipleEnvironments = (comparedModel.getEnvironments().split(";").length > 1);
          
          ProgressDialog.updateSubTitle("Comparing STEP files ...");
          ProgressDialog.updateProgressBar(95);
          showComparison(masterModel, comparedModel);
        } catch (Exception ex) {
          // The cursor is reset and the progress dialog closed before the modal error box is
          // shown.
          frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          ProgressDialog.closeDialog();
          // A null or empty exception message is replaced by a generic hint about an invalid file.
          if ((ex.getMessage() == null) || (ex.getMessage().equals(""))) {
            errorMessage = "Internal error. Maybe the loaded file is invalid!";
          } else {
            errorMessage = ex.getMessage();
          }
          JOptionPane.showMessageDialog(frame, "Error while loading the STEP file:\n" + errorMessage, "Error",
                                        JOptionPane.ERROR_MESSAGE);
          ex.printStackTrace();
        }
        // This runs after success and after a handled failure alike, so on failure the cursor
        // reset and closeDialog happen a second time.
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        ProgressDialog.closeDialog();
      }
    }.start();
  }
  
  /**
  * Zeigt den Vergleich zwischen den Bäumen von <code>masterStructure</code>
  * und <code>comparedStructure</code> als Tab im Hauptfenster an.
  */
  private void showComparison(STEPModel masterStructure, STEPModel comparedStructure) {
    JSplitPane                  splitPane, mainSplitPane;
    // This one handler is added to both trees as a selection listener and registered with each
    // tree through addTree.
    TreeSelectionHandler        tsh = new TreeSelectionHandler();
    
    leftTable = createTable();
    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, createMasterTree(masterStructure, tsh),
                               createTablePanel(leftTable));
    // A weight of 0.525 gives the tree slightly more than half of any extra height, and the table
    // below it the rest.
    splitPane.setResizeWeight(0.525);
    
    rightTable = createTable();
    mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                   createComparedTree(comparedStructure, tsh), createTablePanel(rightTable));
    mainSplitPane.setResizeWeight(0.525);

    // The variable is reused: it first held the right column and now becomes the outer horizontal
    // split, with the left column on one side and the right column on the other.
    mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, splitPane, mainSplitPane);
    mainSplitPane.setResizeWeight(0.5);
    frame.addTabbedPane("STEPDiff", mainSplitPane);
  }
  
  
  /**
  * Erzeugt den linken Baum.
  */
  private Component createMasterTree(STEPModel masterStructure, TreeSelectionHandler tsh) {
    JTree                       tree;
    ArrayList                   rootNodes;
    DefaultMutableTreeNode      hiddenNode;
    JTabbedPane                 tabbedPane;
    
    // With no root IDs a blank panel stands in for the whole left side, and the left table is
    // never filled.
    rootNodes = masterStructure.getRootNodeInternalIDs();
    if (rootNodes.size() == 0) return(new JPanel());
    
    // All roots hang under one invisible node (root hidden below), so several roots appear as
    // sibling top-level entries.
    hiddenNode = new DefaultMutableTreeNode("Hidden root node");
    for (int i = 0; i < rootNodes.size(); i++) {
      hiddenNode.add(masterStructure.getTreeNode((String) rootNodes.get(i)));
    }
    
    tree = new JTree(hiddenNode);
    tsh.addTree(tree);
    tree.setCellRenderer(new ProductStructureTreeCellRenderer());
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.putClientProperty("JTree.lineStyle", "Angled");
    tree.addMouseListener(new TreePopupListener(frame, tree));
    // The shared handler and the table-filling listener below both receive every selection event
    // of this tree.
    tree.addTreeSelectionListener(tsh);
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent tse) {
        TreePath[]    tp;
        TreeNode      tn;
        
        tp = tse.getPaths();
        for (int i = 0; i < tp.length; i++) {
          // Only newly selected paths fill the table, so deselections leave it as it is; when
          // several paths are added in one event, the last one processed wins.
          if (tse.isAddedPath(i)) {
            tn = (TreeNode) tp[i].getLastPathComponent();
                
            // Tabelle belegen mittels angchlicktem Knoten
            leftTable.setModel(new DefaultTableModel(tn.getTableData(true), new String[]{"Key", "Value"}));
          }
        }
      }
    });
    
    
    // Tooltips einschalten, wenn in der Konfiguration gewünscht
    if (config.getValue("TreeView.EnableToolTips").equals("true")) {
      // ToolTipManager is shared by the whole application, so the endless dismiss delay and zero
      // initial delay apply to every registered component, not only this tree.
      ToolTipManager.sharedInstance().registerComponent(tree);
      ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
      ToolTipManager.sharedInstance().setInitialDelay(0);
    }
    
    tabbedPane = new JTabbedPane();
    tabbedPane.addTab("Master structure", new JScrollPane(tree));
    // Hovering over the tab shows the master model's file name.
    tabbedPane.setToolTipTextAt(0, masterStructure.getFileName());
    return(tabbedPane);
  }
  
  
  /**
  * Erzeugt den rechten Baum.
  */
  private Component createComparedTree(STEPModel comparedStructure, TreeSelectionHandler tsh) {
    JTabbedPane                 tabbedPane;
    ArrayList                   rootNodeIDs;
    DefaultMutableTreeNode      hiddenNode;
    TreeNode                    rootNode;
    ComparedTreeNode            compareRootNode;
    
    
    // The tree starts without data; its real model is set only after the whole comparison
    // structure is built below.
    comparedTree = new JTree();
    tsh.addTree(comparedTree);
    comparedTree.setCellRenderer(new ComparedTreeCellRenderer());
    comparedTree.setRootVisible(false);
    comparedTree.setShowsRootHandles(true);
    comparedTree.putClientProperty("JTree.lineStyle", "Angled");
    comparedTree.addMouseListener(new TreePopupListener(frame, comparedTree));
    comparedTree.addTreeSelectionListener(tsh);
    comparedTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent tse) {
        TreePath[]          tp;
        ComparedTreeNode    tn;
        
        tp = tse.getPaths();
        for (int i = 0; i < tp.length; i++) {
          if (tse.isAddedPath(i)) {
            // Tabelle belegen mittels angchlicktem Knoten
            tn = (ComparedTreeNode) tp[i].getLastPathComponent();
            // Same selection rule as the left tree, but filled from the ComparedTreeNode's own
            // table data.
            rightTable.setModel(new DefaultTableModel(tn.getTableData(true), new String[]{"Key", "Value"}));
          }
        }
      }
    });
    
    rootNodeIDs = comparedStructure.getRootNodeInternalIDs();
    // If the compared model has no roots, this returns before matchNodes runs, so master-only
    // roots are not listed either.
    if (rootNodeIDs.size() == 0) return(new JPanel());
    
    hiddenNode = new DefaultMutableTreeNode("Hidden root node");
    for (int i = 0; i < rootNodeIDs.size(); i++) {
      rootNode = comparedStructure.getTreeNode((String) rootNodeIDs.get(i));
      // Each compared root is wrapped and attached to the hidden node before its subtree is built.
      compareRootNode = new ComparedTreeNode(this, rootNode, detailedCompare, multipleEnvironments);
      hiddenNode.add(compareRootNode);
      compareRootNode.applyStateIcon();
      // Builds the root's subtree depth-first; matchNodes runs inside for every level.
      addChildNodes(compareRootNode);
    }
    
    // The hidden node is not a ComparedTreeNode, so matchNodes compares the root lists of both
    // models and appends master roots that have no partner.
    matchNodes(hiddenNode);
    
    // Setting the model only after the build means the tree shows the finished structure in one
    // step.
    comparedTree.setModel(new DefaultTreeModel(hiddenNode));

    // Tooltips einschalten, wenn in der Konfiguration gewünscht
    if (config.getValue("TreeView.EnableToolTips").equals("true")) {
      ToolTipManager.sharedInstance().registerComponent(comparedTree);
      ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
      ToolTipManager.sharedInstance().setInitialDelay(0);
    }
    
    
    tabbedPane = new JTabbedPane();
    tabbedPane.addTab("Compared structure", new JScrollPane(comparedTree));
    tabbedPane.setToolTipTextAt(0, comparedStructure.getFileName());
    return(tabbedPane);
  }
  
  
  /**
  * Diese Methode durchsucht den Master-Tree nach übereinstimmenden
  * Namen (<code>nodeName</code>) und ergänzt den Vergleichsbaum um
  * nicht übereinstimmende Knoten.
  */
  private void matchNodes(DefaultMutableTreeNode parent) {
    ArrayList     foundNodes;
    Vector        masterNodes, comparedNodes;
    TreeNode      masterNode, comparedNode;
    boolean       found;
    
    // Holds compared nodes already paired, so equal names pair one-to-one. Example: master has two
    // children named "Bolt" and compared has one; the first pairs with it, the second finds no
    // free partner and is added as REMOVED.
    foundNodes = new ArrayList();
    if (!(parent instanceof ComparedTreeNode)) {
      masterNodes = NodeTreeUtil.getRootNodes(masterModel);
    } else {
      // The parent's source node is turned into a path of names, and the same path selects the
      // matching children in each model.
      masterNodes = NodeTreeUtil.findMatchingChildren(masterModel,
                      NodeTreeUtil.getNodePathNames(((STEPTreeNode) ((ComparedTreeNode) parent).getSourceNode()),
                      multipleEnvironments), multipleEnvironments);
    }
    if (!(parent instanceof ComparedTreeNode)) {
      comparedNodes = NodeTreeUtil.getRootNodes(comparedModel);
    } else {
      comparedNodes = NodeTreeUtil.findMatchingChildren(comparedModel,
                       NodeTreeUtil.getNodePathNames(((STEPTreeNode) ((ComparedTreeNode) parent).getSourceNode()),
                       multipleEnvironments), multipleEnvironments);
    }
    
    // Jede Kind-Klasse des Master-Baums bei den Kindern des Vergleichsbaums suchen
    for (int i = 0; i < masterNodes.size(); i++) {
      found = false;
      masterNode = (TreeNode) masterNodes.get(i);
    
      // The first compared node with an equal name that is not yet paired is taken.
      for (int j = 0; j < comparedNodes.size(); j++) {
        comparedNode = (TreeNode) comparedNodes.get(j);

        // Wurde der Knoten im Vergleichsbaum gefunden?
        if (   !foundNodes.contains(comparedNode)
            && (masterNode.getNodeName().equals(comparedNode.getNodeName()))) {
          foundNodes.add(comparedNode);
          found = true;
          break;
        }
      }

      // An unmatched master node is cloned and appended with the REMOVED state. It goes in with
      // add, not insertSorted, so it follows the sorted children, and addChildNodes is not called
      // for it. Compared nodes with no master partner get no state from this method.
      if (!found) {
        ComparedTreeNode        comparedTreeNode;

        // Im Vergleichsmodell fehlende Knoten des Master-Modells mit Status 2 einfügen
        comparedTreeNode = new ComparedTreeNode(this, (TreeNode) masterNode.clone(), detailedCompare,
                                                ComparedTreeNode.REMOVED, multipleEnvironments);
        parent.add(comparedTreeNode);
        comparedTreeNode.applyStateIcon();
      }
    }
  }
  
  
  /**
  * Diese Methode lädt rekursiv die Childnodes des übergebenen
  * Knotens in den Comparedbaum
  */
  private void addChildNodes(ComparedTreeNode parent) {
    Vector                childNodes;
    TreeNode              childNode;
    ComparedTreeNode      compareNode;
   
    // füge alle diese kind knoten recursiv in den Vergleich baum
    childNodes = parent.getSourceNode().getChildNodes();
    // Depth-first: each child's whole subtree, including that child's own matchNodes pass, is
    // finished before the next child is handled. Recursion depth equals the depth of the tree.
    for (int i = 0; i < childNodes.size(); i++) {
      childNode = (TreeNode) childNodes.get(i);
      compareNode = new ComparedTreeNode(this, childNode, detailedCompare, multipleEnvironments);
      // insertSorted places the child by ComparedTreeNode's own ordering rather than in source
      // order.
      parent.insertSorted(compareNode);
      
      // Den Icon, der den Status des Knotens symbolisiert (= verglichen, richtig, neu etc.)
      // übergeben.
      compareNode.applyStateIcon();
      
      // Ast weiter unten durchwandern
      addChildNodes(compareNode);
    }
    
    // Kinder im ComparedTree melden, die im Master-Modell existieren, aber im
    // Compared-Modell nicht.
    matchNodes(parent);
  }
  
  /**
  * Erzeugt eine Tabelle.
  */
  private JTable createTable() {
    // Starts with zero rows; selection listeners later swap in a new model.
    return(new JTable(new Object[][] {}, new String[] {"Key", "Value"}) {
              public Component prepareRenderer(TableCellRenderer renderer, int iRow, int iColumn) {
                Component       c;
                
                // Each rendered cell gets its value as a tooltip, so long text can be read on
                // hover.
                c = super.prepareRenderer(renderer, iRow, iColumn);
                if (c instanceof JComponent) {
                  ((JComponent) c).setToolTipText((String) getValueAt(iRow, iColumn));
                }
                return(c);
              }
              
                // Returning true lets the editor open so text can be selected and copied, while
                // the editor's text field is made non-editable so the value cannot change.
                public boolean isCellEditable(int row,int column){
      //THE FOLLOWING LINES ALLOW FOR CELLS TO BE EDITTABLE BUT ONLY SELECTABLE FOR
      //COPY AND MOVEMENT AROUND
        DefaultCellEditor cellEditor = (DefaultCellEditor) this.getCellEditor(row,column);
        Component editor = cellEditor.getComponent();
        if (editor instanceof JTextField) {
            ((JTextField) editor).setEditable(false);
          }
          return(true);
      }
    });
  }
  
  
  /**
  * Erzeugt ein Panel für die Tabelle mit dem Tabellen-Header oberhalb.
  */
  private JPanel createTablePanel(JTable table) {
    JPanel      panel;
    
    panel = new JPanel(new BorderLayout());
    // The header is placed in the panel's top area, above the scroll pane that holds the table.
    panel.add(table.getTableHeader(), BorderLayout.NORTH);
    panel.add(new JScrollPane(table), BorderLayout.CENTER);
    return(panel);
  }
  
  
  public STEPModel getMasterModel() {
    return(masterModel);
  }

  public void markVisited(TreeNode target) {
    // Uses equals-based contains, so marking the same node again has no effect.
    if (!visitedNodes.contains(target)) visitedNodes.add(target);
  }

  /**
   * True once markVisited has been called for an equal node during this view's lifetime.
   */
  public boolean isVisited(TreeNode target) {
    return(visitedNodes.contains(target));
  }

  public URLClassLoader getLoader() {
    return(loader);
  }
}
