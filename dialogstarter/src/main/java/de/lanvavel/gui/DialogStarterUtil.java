/*
 * Opens registered dialog applications and builds dialog panels from properties. Both starteDialog
 * overloads find a DialogbaumApp in the PanelManager, by id or by name, then call lazyInitContext
 * before doOpen. createDialogPanel requires exactly one of the Panelfactory and Panelklasse keys
 * and builds the panel either through a factory or through a constructor, found by reflection. Any
 * failure reaches the caller as a DialogStartException.
 */
package de.lanvavel.gui;

import base4jgui.panelmanager.IGFApp;
import base4jgui.panelmanager.PanelManager;

import com.psibt.rap4j.gui.DialogbaumApp;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;

/**
 * Klasse zum Starten von Dialogen.
 **/
public class DialogStarterUtil
{

	/*
	 * Anwendung muss "DialogbaumApp" sein
	 */
	public static IGFApp starteDialog(int id, Properties parameter)
	{
	  // Only DialogbaumApp entries count; the first with a matching id is opened, and null is
	  // returned if none matches or the list is empty.
	  List apps = PanelManager.getInstance().getApplications();
	  for (Iterator it = apps.iterator(); it.hasNext();)
	  {
	    Object obj = it.next();
	    if (obj instanceof DialogbaumApp)
	    {
	      DialogbaumApp app = (DialogbaumApp)obj;
	      if (app.getId() == id)
	      {
	        app.lazyInitContext();
	        app.doOpen(parameter);
	        return app;
	      }
	    }
	  }
	  return null;
	}
	  /*
	   * Anwendung muss "DialogbaumApp" sein
	   */
	  public static IGFApp starteDialog(String dialogname, Properties parameter)
	  {
	    // The lookup result is cast to DialogbaumApp, so an application of another type under this
	    // name throws ClassCastException; a null result passes the cast and is returned as null.
	    DialogbaumApp app =  (DialogbaumApp)PanelManager.getInstance().getApplication(dialogname);
	    if (app != null)
	    {
	      app.lazyInitContext();
	      app.doOpen(parameter);
	    }
	    return app;
	  }

	  static JComponent createDialogPanel(DHFenster fenster, Properties properties) throws DialogStartException
	  {
	    String panelfactory = properties.getProperty(DialogStarterKonstanten.PANELFACTORY);
	    String panelklasse =  properties.getProperty(DialogStarterKonstanten.PANELKLASSE);
	    JComponent panel = null;
	    // Exactly one of the two keys must be present: neither set or both set is rejected, so a
	    // file naming both a factory and a class is never resolved by preference.
	    if ( (panelfactory == null && panelklasse == null) || 
	         (panelfactory != null && panelklasse != null) )
	    {
	      throw new DialogStartException("In den Properties muss entweder "+DialogStarterKonstanten.PANELFACTORY+" oder "+DialogStarterKonstanten.PANELKLASSE+" definiert werden!");
	    }
	    if (panelfactory != null)
	    {
	      panel = createPanelWithFactory(panelfactory, fenster, properties);
	    }
	    else
	    {
	      panel = createPanelWithConstructor(panelklasse, fenster, properties);
	    }
	    return panel;
	  }
	  
	/**
	 * Erzeugt das Panel über einen Konstruktor der Panelklasse.
	 */
	private static JComponent createPanelWithConstructor(String panelklasse, DHFenster fenster, Properties properties) throws DialogStartException
	{
	  try
	  {
	    Class klasse = Class.forName(panelklasse);
	    Constructor cstr = null;
	    Object[] args = null;
	    /*
	     * Panel muss einen Konstruktor, eventuell mit DHFenster-Parameter und/oder Properties-Parameter haben.
	     * 1. Konstruktor mit Properties- und DHFenster-Parameter suchen.
	     * 2. Sonst DHFenster
	     * 3. Konstruktor ohne Parameter
	     */
	    try
	    {
	      // Failed lookups of the two richer constructors are swallowed so the search falls
	      // through to the next signature; only the final no-argument lookup can throw
	      // NoSuchMethodException.
	      cstr = klasse.getConstructor(new Class[]{ DHFenster.class, Properties.class }); 
	      args = new Object[] { fenster, properties };
	    }
	    catch (Exception ex){}
	    if (cstr == null)
	    {
	      try
	      {
	        cstr = klasse.getConstructor(new Class[]{ DHFenster.class });
	        args = new Object[] { fenster };
	      }
	      catch (Exception ex){}
	    }
	    if (cstr == null)
	    {
	      cstr = klasse.getConstructor(new Class[]{ });
	      args = new Object[] {  };
	    }
	    // args always matches the signature found, e.g. two entries for (DHFenster, Properties); a
	    // class that is not a JComponent fails the cast and is reported as an instantiation error.
	    return (JComponent) cstr.newInstance(args);
	  }
	  catch (ClassNotFoundException e)
	  {
	    throw new DialogStartException(panelklasse+" nicht gefunden!");
	  }
	  catch (NoSuchMethodException e)
	  {
	    throw new DialogStartException(panelklasse+" hat keinen Konstruktor(DHFenster, Properties)!");
	  }
	  catch (Exception e)
	  {
	    throw new DialogStartException("Fehler bei Instanziierung von "+panelklasse+"!", e);
	  }
	}

	  /**
	   * Erzeugt das Panel über eine IPanelFactory.
	   */
	  private static JComponent createPanelWithFactory(String panelfactory, DHFenster fenster, Properties properties) throws DialogStartException
	  {
	    try
	    {
	      Class klasse = Class.forName(panelfactory);
	      // The factory class needs an accessible no-argument constructor; a class not
	      // implementing IPanelFactory throws ClassCastException, which is wrapped below like
	      // instantiation errors.
	      IPanelFactory factory = (IPanelFactory)klasse.newInstance();
	      return factory.createPanel(fenster, properties);
	    }
	    catch (ClassNotFoundException e)
	    {
	      throw new DialogStartException(panelfactory+" nicht gefunden!");
	    }
	    catch (Exception e)
	    {
	      throw new DialogStartException("Fehler bei Instanziierung von "+panelfactory+"!", e);
	    }
	  }


}
